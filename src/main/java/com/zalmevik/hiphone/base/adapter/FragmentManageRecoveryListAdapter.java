/*
 * Binds a list of recovery entries (each an app's saved file, package info, name and modification
 * time) to rows showing an icon, name, date and one action button. getView recycles rows through
 * ViewHolder, which looks up its views lazily, caches them and records the position it was last
 * bound to. The button's click handler reads the entry at that position. A click either asks for
 * confirmation in an ErrDialog and then queues a ScilentFileInstallThread on
 * ScilentInstallThreadPool, or, when HiAppBaseStore.UNINSTALLPERMISSION is not 0, passes the file
 * to UtilTools.installApkBySysUI. An entry's isInstalling flag is what keeps its button disabled
 * when the row is rebound.
 */
package com.zalmevik.hiphone.base.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.ScilentFileInstallThread;
import com.zalmevik.hiphone.base.util.ScilentInstallThreadPool;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.ErrDialog;
import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.util.List;

public class FragmentManageRecoveryListAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<ManageRecoveryItemData> mDataList;
    /**
     * Handed unchanged to each ScilentFileInstallThread that a confirmed button click creates.
     */
    private ScilentFileInstallThread.InstallListener mInstallListener;
    /**
     * Receives the all-checked flag from checkAllCheckedOrNot. It may be null, and the call site
     * checks for that.
     */
    private CheckCountListener mCheckCountListener;

    public FragmentManageRecoveryListAdapter(Activity activity, List<ManageRecoveryItemData> dataList, ScilentFileInstallThread.InstallListener installListener, CheckCountListener checkCountListener) {
        mActivity = activity;
        mDataList = dataList;
        mInstallListener = installListener;
        mCheckCountListener = checkCountListener;
    }

    public void release() {

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        int count = 0;

        if (null != mDataList) {
            count = mDataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        // Positions outside 0 to size-1 yield null instead of throwing.
        int count = mDataList.size();

        if (position >= 0 && position < count) {
            object = mDataList.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HiLog.d("CEXX ---> getView ---> position : " + position + " ---> type : " + getItemViewType(position));

        ViewHolder viewHolder = null;
        View contentView = convertView;

        // A new row is inflated only when the list offers no recycled view. Otherwise the
        // ViewHolder stored as the view's tag is reused, so its cached views and click listener
        // carry over.
        if (null == contentView) {
            contentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_recovery_manage_item, null);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)contentView.getTag();
        }

        // The position is stored before binding so that a later click on this recycled row acts on
        // the entry it now shows, not the one it showed before.
        viewHolder.setPosition(position);

        // When the list has shrunk below the requested position, nothing is bound and the adapter
        // asks the list to redraw with the current size.
        if (position >= 0 && position < mDataList.size()) {
            ManageRecoveryItemData itemData = mDataList.get(position);

            if (null != itemData) {
                // Clearing first keeps a recycled row from showing the previous entry's icon when
                // this entry has no application info or loading fails.
                viewHolder.getViewIcon().setBackgroundDrawable(null);
                // Any exception here, including one from a null packageInfo, is printed and the
                // icon stays cleared; the rest of the row is still bound.
                try {
                    PackageManager pm = mActivity.getPackageManager();
                    ApplicationInfo appInfo = itemData.packageInfo.applicationInfo;

                    if (null != appInfo) {
                        Drawable drawable = appInfo.loadIcon(pm);

                        viewHolder.getViewIcon().setBackgroundDrawable(drawable);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                viewHolder.getTvName().setText(itemData.name);
                // lastModified is passed as milliseconds and shown as year, month and day joined
                // by hyphens.
                viewHolder.getTvInstallDate().setText(DateFormat.format("yyyy-MM-dd", itemData.lastModified).toString());

                // The button's label and enabled state come only from isInstalling, so a row
                // rebound while its task runs still shows the in-progress label.
                if (itemData.isInstalling) {
                    viewHolder.getBtn0().setEnabled(false);
                    viewHolder.getBtn0().setText(mActivity.getResources().getString(R.string.fragment_manage_recoverying));
                } else {
                    viewHolder.getBtn0().setEnabled(true);
                    viewHolder.getBtn0().setText(mActivity.getResources().getString(R.string.fragment_manage_recovery));
                }
            }
        } else {
            notifyDataSetChanged();
        }
        return contentView;
    }

    /**
     * Passes true to mCheckCountListener, when one is set, on every call.
     */
    private void checkAllCheckedOrNot() {
        boolean isAllChecked = true;

        if (null != mCheckCountListener) {
            mCheckCountListener.allItemChecked(isAllChecked);
        }
    }

    /**
     * Holds one row's views, found on first use and then cached, and serves as the click listener
     * of the row's button.
     */
    private class ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private View mContentView;
        private View mViewIcon;
        private TextView mTvName;
        private TextView mTvInstallDate;
        private Button mBtn0;
        /**
         * Stays -1 until getView binds the row; onClick indexes mDataList with this value.
         */
        private int mPosition = -1;

        public ViewHolder(View contentView) {
            mContentView = contentView;
            // Called for its side effect: looking up the button registers this holder as its click
            // listener, once per row view.
            getBtn0();
        }

        public void setPosition(int position) {
            HiLog.d("CEXX ---> position : " + position);
            mPosition = position;
        }

        public View getViewIcon() {
            if (null == mViewIcon) {
                mViewIcon = mContentView.findViewById(R.id.fragment_recovery_manage_item_icon);
            }
            return mViewIcon;
        }

        public TextView getTvName() {
            if (null == mTvName) {
                mTvName = (TextView)mContentView.findViewById(R.id.fragment_recovery_manage_item_name);
            }
            return mTvName;
        }

        public TextView getTvInstallDate() {
            if (null == mTvInstallDate) {
                mTvInstallDate = (TextView)mContentView.findViewById(R.id.fragment_recovery_manage_item_tv_install_date);
            }
            return mTvInstallDate;
        }

        public Button getBtn0() {
            if (null == mBtn0) {
                mBtn0 = (Button)mContentView.findViewById(R.id.fragment_recovery_manage_item_btn_0);
                mBtn0.setOnClickListener(this);
            }
            return mBtn0;
        }

        @Override
        public void onClick(View view) {
            if (view.equals(mBtn0)) {
                final ManageRecoveryItemData itemData = mDataList.get(mPosition);

                // Entries already installing or without a package name ignore the click, so a
                // second click cannot queue another task for the same entry.
                if (null != itemData && !TextUtils.isEmpty(itemData.packageName) && !itemData.isInstalling) {
                    // A value of 0 means a silent install after confirmation. Any other value
                    // hands the file to UtilTools.installApkBySysUI with no dialog.
                    if (HiAppBaseStore.UNINSTALLPERMISSION == 0) {
                        String title = mActivity.getResources().getString(R.string.fragment_manage_uninstall_ensure_prompt);
                        // The entry's name fills the placeholder in the confirmation string.
                        String message = String.format(mActivity.getResources().getString(R.string.fragment_manage_recovery_ensure_single), itemData.name);
                        ErrDialog errDialog = new ErrDialog(mActivity, title, message);

                        errDialog.show();

                        // The dialog window is centered and sized to its content once it has been
                        // shown.
                        Window window = errDialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        errDialog.setSureListener(new ErrDialog.OnSureClickListener() {
                            @Override
                            public void sureClicked() {
                                // Nothing is queued until the user confirms. The entry is then
                                // flagged and the button disabled at once, without waiting for
                                // getView to run again.
                                ScilentFileInstallThread sclientRecoveryThread = new ScilentFileInstallThread(itemData.packageName, itemData.file, mInstallListener);

                                ScilentInstallThreadPool.addScilentInstallTask(sclientRecoveryThread);
                                itemData.isInstalling = true;
                                getBtn0().setEnabled(false);
                                getBtn0().setText(mActivity.getResources().getString(R.string.fragment_manage_recoverying));
                            }
                        });
                    } else {
                        UtilTools.installApkBySysUI(itemData.file);
                    }
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            checkAllCheckedOrNot();
        }
    }

    /**
     * Per-row model. isInstalling starts false and is set by the confirmation callback when a
     * recovery task is queued.
     */
    public static class ManageRecoveryItemData {
        public boolean isInstalling = false;
        public String name;
        public long lastModified;
        public File file;
        public PackageInfo packageInfo;
        public String packageName;
    }

    public interface CheckCountListener {
        void allItemChecked(boolean isAllChecked);
    }
}
