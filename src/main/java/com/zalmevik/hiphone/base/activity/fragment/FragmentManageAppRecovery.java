/*
 * Lists the APK files found under /system/preload whose packages pass an install-status check,
 * lets the adapter drive installs, and slides a count header away as the user scrolls. A
 * background scan fills a static cache shared by every instance, and refreshData copies that cache
 * on a worker thread, filters it, and swaps the result into the adapter's list on the main thread.
 * Package broadcasts keep the list current: an added package drops its row, and a real removal
 * triggers a full refresh. Scroll offsets are summed per direction to hide or show the header, and
 * the host activity is told through FragmentManageRecoveryInterface.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.FragmentManageRecoveryListAdapter;
import com.zalmevik.hiphone.base.adapter.FragmentManageRecoveryListAdapter.CheckCountListener;
import com.zalmevik.hiphone.base.adapter.FragmentManageRecoveryListAdapter.ManageRecoveryItemData;
import com.zalmevik.hiphone.base.util.ScilentFileInstallThread;
import com.zalmevik.hiphone.base.util.ScilentInstallThread;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hosting activity must implement FragmentManageRecoveryInterface, because onAttach casts it
 * to that type and scrolling calls back into it.
 */
public class FragmentManageAppRecovery extends Fragment
        implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final static String TAG = "FragmentAppRecovery";
    /**
     * Set through startGettingLocalApks and cleared when a scan ends; refreshData polls it while
     * another thread's scan is still running.
     */
    private static volatile boolean isGettingLocalApks = false;
    /**
     * Cache of every parsed preload APK, shared by all instances and filled only while it is
     * empty, so the directory is normally scanned once per process.
     */
    private static ArrayList<ManageRecoveryItemData> sDataList = new ArrayList<>();
    /**
     * The same list object the adapter was built with, so it is refilled in place rather than
     * replaced by a new list.
     */
    private List<ManageRecoveryItemData> mDataList = Collections.synchronizedList(new ArrayList<>());
    private ListView mListView;
    private ProgressBar mloadingPb;

    private FragmentManageRecoveryListAdapter mFragmentManageRecoveryListAdapter;
    private TextView mTvTotalRecoveryCount;
    private TextView mTvNoAppPrompt;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private FragmentManageRecoveryInterface fragmentManageRecoveryInterface;

    /**
     * Scroll distance summed while the direction stays the same; positive means the content moved
     * up.
     */
    int mscrollY;
    /**
     * Minimum absolute summed distance before the header is toggled.
     */
    int mMiniY;
    /**
     * Pixel distance the count header slides up when it is hidden.
     */
    int mSensityY;
    /**
     * Current header state; the animation runs only when a request differs from it.
     */
    boolean show = true;

    /**
     * Mirrors the user-visible hint, so pages that are off screen never move the header.
     */
    private boolean isVisible;
    int mLastScrollY;
    /**
     * Height of each position when it was last the first visible row, used to rebuild the absolute
     * scroll offset.
     */
    Map<Integer, Integer> heights = new HashMap<>();
    /**
     * Both flags are read and written on the main thread only, inside refreshData and its posted
     * runnable.
     */
    private boolean isRefreshing = false;
    private boolean isRefreshPending = false;

    /**
     * Starts filling the shared cache in the background as soon as an instance is created, so the
     * first refresh usually finds it ready.
     */
    public FragmentManageAppRecovery() {
        if (sDataList.size() <= 0) {
            new Thread() {
                @Override
                public void run() {
                    //get the all recovery items and Cache them for first needing.
                    File recoveryDirectory = new File("/system/preload");
                    if (startGettingLocalApks()) {
                        isGettingLocalApks = true;
                        ArrayList<ManageRecoveryItemData> temp =
                                getApksFile(recoveryDirectory);
                        // Checked again because another scan may have filled the cache after the
                        // outer check, which keeps items from being added twice.
                        if (sDataList.size() <= 0) {
                            sDataList.addAll(temp);
                        }
                        isGettingLocalApks = false;
                    }
                }
            }.start();
        }
    }

    /**
     * Synchronized test-and-set: only one caller gets true until the running scan clears the flag,
     * and the others must wait.
     */
    private static synchronized boolean startGettingLocalApks() {
        if (isGettingLocalApks) {
            return false;
        }
        isGettingLocalApks = true;
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HiLog.d("CEXX ---> FragmentManageRecovery ---> onCreate");
        // The adapter is created here, before onCreateView attaches it to the list, and it shares
        // mDataList.
        mFragmentManageRecoveryListAdapter =
                new FragmentManageRecoveryListAdapter(getActivity(), mDataList, mInstallListener,
                        mCheckCountListener);
        // The receiver is registered here and unregistered in onDestroy, both through the
        // activity.
        registerReceiver();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement the interface.
        fragmentManageRecoveryInterface = (FragmentManageRecoveryInterface) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiLog.d("CEXX ---> FragmentManageRecovery ---> onDestroy");
        if (mFragmentManageRecoveryListAdapter != null) {
            mFragmentManageRecoveryListAdapter.release();
        }
        unregisterReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        HiLog.d("CEXX ---> FragmentManageRecovery ---> onCreateView");

        View view = inflater.inflate(R.layout.fragment_manage_app_recovery, container, false);

        mTvTotalRecoveryCount = (TextView) view
                .findViewById(R.id.fragment_manage_recovery_app_count);
        mTvNoAppPrompt = (TextView) view.findViewById(R.id.fragment_manage_recovery_no_app_prompt);
        mloadingPb = (ProgressBar) view.findViewById(R.id.pb_loading);
        mListView = (ListView) view.findViewById(R.id.fragment_manage_recovery_list);

        // Converts the dimension to pixels once; it sets how far the header slides.
        mSensityY = getResources().getDimensionPixelSize(R.dimen.demen_40);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Adds the stored heights of all rows above the first visible one, then adds how
                // far that row is pushed above the top, plus the padding. Example: heights 100 and
                // 120, first visible position 2 with top -30 and padding 10 give 100+120+30+10 =
                // 260. Positions that were never measured count as 0.
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    heights.put(firstVisibleItem, firstView.getHeight());
                    int totalItemH = 0;
                    for (int i = 0; i < firstVisibleItem; i++) {
                        totalItemH += heights.get(i) != null ? heights.get(i) : 0;
                    }
                    int scrollViewY = totalItemH - firstView.getTop() + view.getPaddingTop();
                    if (isVisible) {
                        // The difference from the last offset is the step size, and its sign is
                        // the direction.
                        autoShowAndHideHeader(scrollViewY, scrollViewY - mLastScrollY);
                    }
                    mLastScrollY = scrollViewY;
                }
            }
        });
        mListView.setAdapter(mFragmentManageRecoveryListAdapter);
        mListView.setOnItemClickListener(this);

        // Shows a count of 0 until the first refresh fills the list.
        mTvTotalRecoveryCount.setText(String.format(
                getActivity().getResources().getString(
                        R.string.fragment_manage_uninstall_app_total_count), 0));

        // Every view creation reloads the list, because the cache may be stale against the
        // installed apps.
        refreshData();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        HiLog.d("CEXX ---> FragmentManageRecovery ---> onActivityCreated");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HiLog.d("CEXX ---> FragmentManageRecovery ---> onItemClick ---> position : " + position);
    }

    private ScilentFileInstallThread.InstallListener mInstallListener =
            new ScilentFileInstallThread.InstallListener() {

                @Override
                public void onInstalled(String packageName) {
                }

                @Override
                public void onInstallFailed(final String packageName, final int installStatus) {
                    // Posted to the main-thread handler, so the list and the toast are touched on
                    // the UI thread whatever thread reports the failure.
                    mHandler.post(new Runnable() {
                        public void run() {
                            // An empty package name means no row is reset and no toast is shown.
                            if (!TextUtils.isEmpty(packageName)) {
                                // Clearing isInstalling on the matching row lets the adapter
                                // redraw it as installable again.
                                for (ManageRecoveryItemData manageInstallItemData : mDataList) {
                                    if (manageInstallItemData != null && packageName.equals(manageInstallItemData.packageName)) {
                                        manageInstallItemData.isInstalling = false;
                                        mFragmentManageRecoveryListAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                                // The toast text is built from the install status code by
                                // ScilentInstallThread.
                                UtilTools.showMyToast(getActivity(), ScilentInstallThread.getInstallFailedReason(getActivity(), installStatus), false, 0);
                            }
                        }
                    });
                }
            };

    private CheckCountListener mCheckCountListener = new CheckCountListener() {

        @Override
        public void allItemChecked(final boolean isAll) {
        }
    };

    @Override
    public void onClick(View view) {
    }

    /**
     * Slides the count header back to its resting position and asks the host to show its own
     * header.
     */
    public void refreshTopShow() {
        Log.d("hxyyzx", "showPageManage==1.refreshTopShow");
        if (mTvTotalRecoveryCount != null) {
            Log.d("hxyyzx", "showPageManage==1.mTvTotalRecoveryCount");
            ViewCompat.animate(mTvTotalRecoveryCount).
                    translationY(0).setDuration(100).
                    setInterpolator(new DecelerateInterpolator()).withLayer().start();
        }
        if (fragmentManageRecoveryInterface != null) {
            fragmentManageRecoveryInterface.autoShowAndHideHeaderRecovery(true);
        }
    }

    /**
     * Walks the directory recursively and returns one item for each file ending in ".apk" (any
     * case) that the package manager can parse. Unparsable files, a null listing and an empty
     * directory are skipped, so the result may be empty but is never null.
     */
    private ArrayList<ManageRecoveryItemData> getApksFile(File recoveryDirectory) {
        ArrayList<ManageRecoveryItemData> upgradeList =
                new ArrayList<>();
        if (recoveryDirectory != null) {
            File[] files = recoveryDirectory.listFiles();
            if (files != null && files.length > 0) {
                PackageManager pm = HiAppStore.mApp.getPackageManager();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        upgradeList.addAll(getApksFile(files[i]));
                        continue;
                    }
                    String fileName = files[i].getName();
                    if (!TextUtils.isEmpty(fileName)
                            && fileName.toLowerCase().endsWith(".apk")) {
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = pm.getPackageArchiveInfo(
                                    files[i].getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (packageInfo != null) {
                            ApplicationInfo appInfo = packageInfo.applicationInfo;
                            // getPackageArchiveInfo leaves the source paths unset for an
                            // uninstalled archive, and loadLabel needs them to read the label from
                            // the APK's resources.
                            if (Build.VERSION.SDK_INT >= 8) {
                                appInfo.sourceDir = files[i].getAbsolutePath();
                                appInfo.publicSourceDir = files[i].getAbsolutePath();
                            }
                            ManageRecoveryItemData muid =
                                    new ManageRecoveryItemData();
                            muid.packageName = packageInfo.packageName;
                            muid.file = files[i];
                            muid.isInstalling = false;
                            muid.packageInfo = packageInfo;
                            muid.name = appInfo.loadLabel(pm).toString();
                            muid.lastModified = files[i].lastModified();
                            upgradeList.add(muid);
                        }
                    }
                }
            }
        }
        return upgradeList;
    }

    /**
     * Shows the progress bar, builds the filtered list on a worker thread, then posts the swap and
     * the view updates to the main thread.
     */
    public void refreshData() {
        HiLog.d("CEXX ---> FragmentManageRecovery ---> refreshData");
        // isRefreshing is cleared only in the posted UI runnable, so further calls are deferred
        // and one more refresh runs after the list has been redrawn.
        if (isRefreshing) {
            isRefreshPending = true;
            return;
        }
        isRefreshing = true;
        // All the views are assigned together in onCreateView, so checking the progress bar also
        // covers the other views.
        if (mloadingPb != null) {
            mloadingPb.setVisibility(View.VISIBLE);
            mTvNoAppPrompt.setVisibility(View.GONE);
            mTvTotalRecoveryCount.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
        new Thread() {

            public void run() {
                // Use the cached recovery items, scanning the preload directory if the cache is empty.
                File recoveryDirectory = new File("/system/preload");
                final ArrayList<ManageRecoveryItemData> dataList =
                        new ArrayList<>();
                // With an empty cache, this thread either scans itself or, if another scan holds
                // the guard, waits for that scan to finish.
                if (sDataList.size() <= 0) {
                    if (!startGettingLocalApks()) {
                        // Polls every 100 ms until the other scan clears the flag, then uses
                        // whatever the cache holds.
                        while (isGettingLocalApks) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d(TAG, "isGettingLocalApks:" + isGettingLocalApks);
                    } else {
                        isGettingLocalApks = true;
                        ArrayList<ManageRecoveryItemData> temp =
                                getApksFile(recoveryDirectory);
                        if (sDataList.size() <= 0) {
                            sDataList.addAll(temp);
                        }
                        isGettingLocalApks = false;
                    }
                }
                dataList.addAll(sDataList);
                // Runs backwards so that removing index i does not shift the indices still to be
                // visited.
                for (int i = dataList.size() - 1; i >= 0; i--) {
                    // Only items whose checkAppStatus result is 0 are kept.
                    if (UtilTools.checkAppStatus(dataList.get(i).packageName, 0, 0) != 0) {
                        dataList.remove(i);
                    }
                }

                // mDataList is the list the adapter was built with. It is replaced wholesale on the
                // main thread in the posted runnable below, just before the adapter is told.
                try {
                    mHandler.post(new Runnable() {
                        public void run() {
                            // Locked so that the receiver's iteration over the same list cannot
                            // run during the swap.
                            synchronized (mDataList) {
                                mDataList.clear();
                                mDataList.addAll(dataList);
                            }
                            if (mloadingPb != null) {
                                mloadingPb.setVisibility(View.GONE);
                            }
                            if (mFragmentManageRecoveryListAdapter != null) {
                                mFragmentManageRecoveryListAdapter.notifyDataSetChanged();
                            }
                            // An empty result hides the list and the count and shows the no-app
                            // prompt.
                            if (mDataList.size() == 0) {
                                mTvNoAppPrompt.setVisibility(View.VISIBLE);
                                mTvTotalRecoveryCount.setVisibility(View.GONE);
                                mListView.setVisibility(View.GONE);
                            } else {
                                mTvNoAppPrompt.setVisibility(View.GONE);
                                mTvTotalRecoveryCount.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.VISIBLE);
                                mTvTotalRecoveryCount.setText(String.format(HiAppBaseStore.mApp.getResources()
                                                .getString(R.string.fragment_manage_uninstall_app_total_count),
                                        mDataList.size()));
                            }
                            // Cleared only after the views are updated; a deferred request then
                            // starts one more refresh.
                            isRefreshing = false;
                            if (isRefreshPending) {
                                isRefreshPending = false;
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

    /**
     * The "package" scheme is needed because package broadcasts carry a package: URI, and a filter
     * without that data scheme would not match them.
     */
    private void registerReceiver() {
        IntentFilter recoveryFilter = new IntentFilter();
        recoveryFilter.addDataScheme("package");
        recoveryFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        recoveryFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        recoveryFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        getActivity().registerReceiver(mInstallOrRecoveryReceiver, recoveryFilter);
    }

    private void unregisterReceiver() {
        getActivity().unregisterReceiver(mInstallOrRecoveryReceiver);
    }

    private BroadcastReceiver mInstallOrRecoveryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HiLog.d("CEXX ---> mInstallOrRecoveryReceiver ---> action : " + action);
            // For a package: URI, the scheme-specific part is the package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                try {
                    // Removing during the for-each is safe only because the loop breaks right
                    // after, so the iterator is never advanced after the change.
                    synchronized (mDataList) {
                    for (ManageRecoveryItemData manageInstallItemData : mDataList) {
                        if (!TextUtils.isEmpty(packageName) && packageName.equals(manageInstallItemData.packageName)) {
                            manageInstallItemData.isInstalling = false;
                            mDataList.remove(manageInstallItemData);
                            mFragmentManageRecoveryListAdapter.notifyDataSetChanged();
                            mTvTotalRecoveryCount.setText(String.format(HiAppBaseStore.mApp.getResources()
                                            .getString(R.string.fragment_manage_uninstall_app_total_count),
                                    mDataList.size()));
                            if (mDataList.size() == 0) {
                                mTvNoAppPrompt.setVisibility(View.VISIBLE);
                                mTvTotalRecoveryCount.setVisibility(View.GONE);
                                mListView.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // EXTRA_REPLACING is true for the removal that comes with an update, and only a
                // real uninstall needs the list rebuilt.
                boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (!isReplacing) {
                    // Posted so that the refresh goes through the main-thread handler, which
                    // refreshData and its flags rely on.
                    mHandler.post(new Runnable() {
                        public void run() {
                            refreshData();
                        }
                    });
                }
            }
        }
    };

    /**
     * Implemented by the host activity so it can show or hide its own header in step with this
     * fragment.
     */
    public interface FragmentManageRecoveryInterface {
        public void autoShowAndHideHeaderRecovery(final boolean shouldShow);
    }

    /**
     * A change of direction restarts the sum at the new step, while the same direction (or a zero)
     * adds to it. Example: sum 30 and step -5 have opposite signs, so the sum becomes -5; sum 30
     * and step 5 give 35. Once the absolute sum exceeds mMiniY, a positive sum hides the header
     * and a negative one shows it, and the sum resets to 0.
     */
    private void autoShowAndHideHeader(int scrollY, int yOffset) {
        if (Math.signum(yOffset) * Math.signum(mscrollY) < 0) {
            mscrollY = yOffset;
        } else {
            mscrollY = mscrollY + yOffset;
        }

        if (Math.abs(mscrollY) > mMiniY) {
            boolean shouldShow = mscrollY > 0 ? false : true;
            Log.d("hxyyzx", "Top.shouldShow=" + shouldShow);
            autoShowAndHideHeader(shouldShow);
            fragmentManageRecoveryInterface.autoShowAndHideHeaderRecovery(shouldShow);
            mscrollY = 0;
        }
    }

    /**
     * Repeated requests for the current state do nothing, so scrolling does not restart the
     * animation.
     */
    private void autoShowAndHideHeader(boolean shouldShow) {
        Log.d("hxyyzx", "autoShowAndHideHeader.shouldShow=" + shouldShow + "");
        if (shouldShow != show) {
            show = shouldShow;
            if (show) {
                Log.d("hxyyzx", "autoShowAndHideHeader.shouldShow=true");
                ViewCompat.animate(mTvTotalRecoveryCount).
                        translationY(0).setDuration(100).
                        setInterpolator(new DecelerateInterpolator()).withLayer().start();
            } else {
                Log.d("hxyyzx", "autoShowAndHideHeader.shouldShow=false");
                // Hiding moves the header up by mSensityY pixels over 100 ms; showing moves it
                // back to 0.
                ViewCompat.animate(mTvTotalRecoveryCount).
                        translationY(-mSensityY).setDuration(100).
                        setInterpolator(new DecelerateInterpolator()).withLayer().start();
            }
        }
    }
}
