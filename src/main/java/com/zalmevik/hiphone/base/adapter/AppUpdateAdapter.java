/*
 * Shows the apps that have pending updates, one row per app. Each row lets the user expand its
 * description, skip the update, or open the app's detail page. getView binds each row and attaches
 * click listeners that capture the row's position at bind time. A skip goes through deleteItem,
 * which records the skip and removes the row from the list shared with the caller. It then mirrors
 * that list into HiAppBaseStore.updateList, messages the owner's handler and removes any matching
 * download task.
 */
package com.zalmevik.hiphone.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.AppUpdateItemView;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.List;

public class AppUpdateAdapter extends BaseAdapter {
	private List<MobileAppInfoUpgrade> updateList;
	/**
	 * The view object that showHideMoreDetail last expanded. Because list rows are recycled, it
	 * may be showing a different app by the time it is collapsed.
	 */
	private AppUpdateItemView lastClickedItemView;
	private Handler loadDataHandler;
	private Context mContext;

	public AppUpdateAdapter(Handler handler,
			List<MobileAppInfoUpgrade> updateList, Context context) {

		// The list is held by reference, so the caller sees removals made by deleteItem.
		this.updateList = updateList;
		this.loadDataHandler = handler;
		mContext = context;
	}

	@Override
	public int getCount() {
		return updateList.size();
	}

	@Override
	public Object getItem(int index) {
		return updateList.get(index);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	// ItemView
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		AppUpdateItemView itemView = null;
		// A new row inflates the container and stores the inner AppUpdateItemView as its tag, so
		// recycled rows skip the lookup.
		if (null == convertView) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_app_update_container, null);
			itemView = (AppUpdateItemView) convertView
					.findViewById(R.id.app_update_item);
			convertView.setTag(itemView);
		} else {
			itemView = (AppUpdateItemView) convertView.getTag();
		}
		// For a position outside the list, no data is bound. A refresh is requested and the bare
		// item view is returned instead of the container.
		if (position < 0 || position >= updateList.size()) {
			notifyDataSetChanged();
			convertView = itemView;
		} else {
			itemView.initView(convertView, updateList.get(position), position,
					mContext);
			final AppUpdateItemView view = itemView;
			final RelativeLayout rlShowDetail = view.rlShowDetailN;
			LinearLayout llShowDetail = view.appDescriptionLl;
			// 详情展开
			llShowDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showHideMoreDetail(view);
				}
			});

			rlShowDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showHideMoreDetail(view);
				}
			});
			// 跳过+移出队列
			view.mBtnIgnore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteItem(view, position);
				}
			});

			// 跳转详情
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position was fixed when this row was bound, so after a removal it may refer
					// to a different app. The check only stops reads past the end of the list.
					if (position < updateList.size()) {
						UtilTools.newJumpInfoType(updateList.get(position)
								.getMobileAppInfo(), String.valueOf(position),
								parent.getContext(),
								"14", false);
					}
				}
			};
			view.appNameTv.setOnClickListener(onClickListener);
			view.appIconIv.setOnClickListener(onClickListener);
			view.mBtnDetail.setOnClickListener(onClickListener);
		}
		return convertView;
	}

	/**
	 * 显示详情
	 * 
	 * @param view
	 */
	private void showHideMoreDetail(AppUpdateItemView view) {
		// Collapses the previously expanded row when a different one is clicked, so at most one
		// row stays expanded. Clicking the same row again calls showDetails again rather than
		// collapsing it.
		if (lastClickedItemView != null && lastClickedItemView != view) {
			lastClickedItemView.hideDetails();
		}
		lastClickedItemView = view;
		lastClickedItemView.showDetails();
	}

	/**
	 * 删除ItemView
	 * 
	 * @param v
	 * @param position
	 */
	private void deleteItem(AppUpdateItemView v, int position) {
		if (position >= 0 && position < updateList.size()) {
			// 先获取manageAppInfo在更新数据源前
			MobileAppInfo app = updateList.get(position).getMobileAppInfo();
			String packageName = updateList.get(position).getMobileAppInfo()
					.getPackageName();
			SettingUtils.addSkipUpdateApp(v.getContext(), packageName); // 跳过更新
			// Removing shifts every later row up by one, so positions held by other rows'
			// listeners are off until getView rebinds them.
			updateList.remove(position);
			// 更新Adapter
			loadDataHandler.sendEmptyMessage(1001);
			// 随后更新数据源
			HiAppBaseStore.updateList.clear();
			// The shared store list is cleared and refilled from this adapter's list, so both hold
			// the same apps in the same order.
			HiAppBaseStore.updateList.addAll(updateList);
			// 更新个数
			UtilTools.changeIconNum();
			// The task is matched on both package name and version code, so a download of a
			// different version of the same app is not found.
			DownloadTask task = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(app.getPackageName(), app.getVersionCode());
			// If there is no task, or the task's genre equals the PERMISSION value as text, the
			// toast reports only the skip. Otherwise it also reports the length of the task's
			// saved file.
			if (task == null || (""+HiAppBaseStore.PERMISSION).equals(task.getGenreInfo())) {
				UtilTools.showMyToast(v
						.getContext(),
						v.getContext().getString(
								R.string.manage_skip_tip, app.getName()),false,0);
			} else {
				long taskSize = task.getSaveFile().length();
				UtilTools.showMyToast(v
						.getContext(),
						v.getContext().getString(
								R.string.manage_skip_del_download_tip,app.getName(),UtilTools.appSizeToString(taskSize)),false,0);
			}
			
			HiCommonService.getInstance().getDownloadService().deleteDownloadTask(task);
		}
	}
}
