/*
 * Binds installed apps, each wrapped in a MobileAppInfoUpgrade, to rows with a checkbox, icon,
 * name, install date and an uninstall button. getView reuses rows through ViewHolder, which caches
 * its views and stores the position it was last bound to. Both the checkbox handler and the button
 * handler read mDataList at that position. A checkbox change is written back to its entry, then
 * checkAllCheckedOrNot tells CheckCountListener whether every entry is checked. The button either
 * confirms in an ErrDialog and queues a ScilentUninstallThread on ScilentInstallThreadPool, or,
 * when HiAppBaseStore.UNINSTALLPERMISSION is not 0, opens the system uninstall screen.
 */
package com.zalmevik.hiphone.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.util.ScilentInstallThreadPool;
import com.zalmevik.hiphone.base.util.ScilentUninstallThread;
import com.zalmevik.hiphone.base.view.ErrDialog;
import com.zalmevik.hitv.logging.HiLog;

import java.util.List;

public class FragmentManageUninstallListAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<ManageUninstallItemData> mDataList;
    /**
     * Given to each ScilentUninstallThread that a confirmed button click creates.
     */
    private ScilentUninstallThread.UnInstallListener mUnInstallListener;
    /**
     * Told after every checkbox change whether all entries are checked. It may be null.
     */
    private CheckCountListener mCheckCountListener;

    public FragmentManageUninstallListAdapter(Activity activity, List<ManageUninstallItemData> dataList, ScilentUninstallThread.UnInstallListener unInstallListener, CheckCountListener checkCountListener) {
        mActivity = activity;
        mDataList = dataList;
        mUnInstallListener = unInstallListener;
        mCheckCountListener = checkCountListener;
    }

    public void release() {

    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        int count = 0;

        if (null != mDataList) {
            count = mDataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size-1 yield null instead of throwing.
        Object object = null;
        int count = mDataList.size();

        if (position >= 0 && position < count) {
            object = mDataList.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HiLog.d("CEXX ---> getView ---> position : " + position + " ---> type : " + getItemViewType(position));

        ViewHolder viewHolder = null;
        View contentView = convertView;

        // A row is inflated only when no recycled view is offered. Otherwise the tagged
        // ViewHolder, with its registered listeners, is reused.
        if (null == contentView) {
            contentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_uninstall_manage_item, null);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)contentView.getTag();
        }

        // This must come before setChecked below. setChecked fires onCheckedChanged when the state
        // changes, and that handler writes into the entry at mPosition, so a stale position would
        // copy this row's state onto another entry.
        viewHolder.setPosition(position);

        // If the list has shrunk below this position, nothing is bound and the list is asked to
        // redraw with the current size.
        if (position >= 0 && position < mDataList.size()) {
            ManageUninstallItemData itemData = mDataList.get(position);

            if (null != itemData) {
                // Restores the entry's saved state on a possibly recycled row. The callback this
                // triggers writes the same value back and re-evaluates the all-checked flag.
                viewHolder.getCheckBox().setChecked(itemData.isChecked);

                try {
                    PackageManager pm = mActivity.getPackageManager();
                    MobileAppInfo mai = itemData.mMobileAppInfoUpgrade.getMobileAppInfo();
                    // The icon is taken from the installed package. Without a MobileAppInfo the
                    // default icon is used.
                    ApplicationInfo appInfo = null == mai ? null : pm.getApplicationInfo(mai.getPackageName(), 0);

                    if (null != appInfo) {
                        Drawable drawable = appInfo.loadIcon(pm);

                        viewHolder.getViewIcon().setBackgroundDrawable(drawable);
                    } else {
                        viewHolder.getViewIcon().setBackgroundResource(R.drawable.icon_app_default);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    viewHolder.getViewIcon().setBackgroundResource(R.drawable.icon_app_default);
                }

                viewHolder.getTvName().setText(itemData.mMobileAppInfoUpgrade.getName());
                // The last install time is shown as year, month and day joined by hyphens.
                viewHolder.getTvInstallDate().setText(DateFormat.format("yyyy-MM-dd", itemData.mMobileAppInfoUpgrade.getLastInstallTime()).toString());
                // The button follows isUninstalling, so a row rebound while its task runs keeps
                // the disabled, in-progress state.
                if (itemData.isUninstalling) {
                    viewHolder.getBtn0().setEnabled(false);
                    viewHolder.getBtn0().setText(mActivity.getResources().getString(R.string.fragment_manage_uninstall_uninstalling));
                } else {
                    viewHolder.getBtn0().setEnabled(true);
                    viewHolder.getBtn0().setText(mActivity.getResources().getString(R.string.uninstall));
                }
            }
        } else {
            notifyDataSetChanged();
        }
        return contentView;
    }

    /**
     * Stops at the first unchecked entry. With entries checked, unchecked, checked, the result is
     * false after two entries. An empty list reports true.
     */
    private void checkAllCheckedOrNot() {
        boolean isAllChecked = true;

        for (ManageUninstallItemData itemData : mDataList) {
            if (!itemData.isChecked) {
                isAllChecked = false;
                break;
            }
        }
        if (null != mCheckCountListener) {
            mCheckCountListener.allItemChecked(isAllChecked);
        }
    }

    /**
     * Holds one row's views, caches them after the first lookup, and listens to both the row's
     * button and its checkbox.
     */
    private class ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private View mContentView;
        private CheckBox mCheckBox;
        private View mViewIcon;
        private TextView mTvName;
        private TextView mTvInstallDate;
        private Button mBtn0;
        private int mPosition = -1;

        public ViewHolder(View contentView) {
            mContentView = contentView;
            // Both lookups run at creation, so the click and check listeners are registered once
            // per row view.
            getBtn0();
            getCheckBox();
        }

        public void setPosition(int position) {
            HiLog.d("CEXX ---> position : " + position);
            mPosition = position;
        }

        public CheckBox getCheckBox() {
            if (null == mCheckBox) {
                mCheckBox = (CheckBox)mContentView.findViewById(R.id.fragment_uninstall_manage_item_check);
                mCheckBox.setOnCheckedChangeListener(this);
            }
            return mCheckBox;
        }

        public View getViewIcon() {
            if (null == mViewIcon) {
                mViewIcon = mContentView.findViewById(R.id.fragment_uninstall_manage_item_icon);
            }
            return mViewIcon;
        }

        public TextView getTvName() {
            if (null == mTvName) {
                mTvName = (TextView)mContentView.findViewById(R.id.fragment_uninstall_manage_item_name);
            }
            return mTvName;
        }

        public TextView getTvInstallDate() {
            if (null == mTvInstallDate) {
                mTvInstallDate = (TextView)mContentView.findViewById(R.id.fragment_uninstall_manage_item_tv_install_date);
            }
            return mTvInstallDate;
        }

        public Button getBtn0() {
            if (null == mBtn0) {
                mBtn0 = (Button)mContentView.findViewById(R.id.fragment_uninstall_manage_item_btn_0);
                mBtn0.setOnClickListener(this);
            }
            return mBtn0;
        }

        @Override
        public void onClick(View view) {
            if (view.equals(mBtn0)) {
                // mPosition is the position this row was most recently bound to in getView.
                final ManageUninstallItemData itemData = mDataList.get(mPosition);
                final MobileAppInfoUpgrade maiu = itemData.mMobileAppInfoUpgrade;
                final MobileAppInfo mai = maiu.getMobileAppInfo();

                // Rows without a MobileAppInfo or a package name ignore the click.
                if (null != mai && !TextUtils.isEmpty(mai.getPackageName())) {
                    // A value of 0 means a silent uninstall after confirmation. Any other value
                    // opens the system uninstall screen with no dialog.
                    if (HiAppBaseStore.UNINSTALLPERMISSION == 0) {
                        String title = mActivity.getResources().getString(R.string.fragment_manage_uninstall_ensure_prompt);
                        String message = String.format(mActivity.getResources().getString(R.string.fragment_manage_uninstall_ensure_single), maiu.getName());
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
                                // The task goes on the same pool used for installs. The entry is
                                // flagged and the button disabled at once, so the row shows the
                                // in-progress label right away.
                                ScilentUninstallThread sclientUninstallThread = new ScilentUninstallThread(mai.getPackageName(), mUnInstallListener);

                                ScilentInstallThreadPool.addScilentInstallTask(sclientUninstallThread);
                                itemData.isUninstalling = true;
                                getBtn0().setEnabled(false);
                                getBtn0().setText(mActivity.getResources().getString(R.string.fragment_manage_uninstall_uninstalling));
                            }
                        });
                    } else {
                        // An ACTION_DELETE intent with a package: URI opens the system uninstall
                        // prompt for that package. FLAG_ACTIVITY_NEW_TASK starts it in a new task.
                        Uri packageURI = Uri.parse("package:" + mai.getPackageName());
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);

                        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(uninstallIntent);
                    }
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Guards against a list that has shrunk since this row was bound. The all-checked
            // check runs either way.
            if (mDataList.size() > mPosition) {
                ManageUninstallItemData itemData = mDataList.get(mPosition);

                itemData.isChecked = b;
            }
            checkAllCheckedOrNot();
        }
    }

    /**
     * Per-row model. isChecked mirrors the row's checkbox and survives recycling. isUninstalling
     * is set when an uninstall task is queued.
     */
    public static class ManageUninstallItemData {
        public boolean isChecked;
        public boolean isUninstalling;
        public MobileAppInfoUpgrade mMobileAppInfoUpgrade;
    }

    public interface CheckCountListener {
        void allItemChecked(boolean isAllChecked);
    }
}
