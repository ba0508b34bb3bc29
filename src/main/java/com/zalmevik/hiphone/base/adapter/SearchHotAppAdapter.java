/*
 * Feeds an adapter view one row per MobileAppInfo, each showing the app's icon and name. setData
 * swaps the list and triggers a redraw, getCount and getItem read that list, and getView builds or
 * reuses a row whose ViewHolder caches its icon and name views.
 */
package com.zalmevik.hiphone.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门应用宫格 (搜索页, 我的礼包页): icon and name of each app; the page handles the taps.
 */
public class SearchHotAppAdapter extends BaseAdapter {
	private Context mContext;
	private List<MobileAppInfo> mDataList = new ArrayList<MobileAppInfo>();

	public SearchHotAppAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the shown apps; null shows none.
	 */
	public void setData(List<MobileAppInfo> dataList) {
		// Null is replaced by a new empty list, so getCount returns 0 and getView never reads a
		// null list. A non-null list is stored itself, not copied.
		mDataList = dataList != null ? dataList : new ArrayList<MobileAppInfo>();
		notifyDataSetChanged();
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		// An out-of-range position, e.g. -1 or size(), gives null instead of throwing.
		if (position >= 0 && position < mDataList.size()) {
			return mDataList.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse. The holder goes into the
		// row's tag, so a reused row skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_apps, parent, false);
			holder = new ViewHolder();
			holder.appIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
			holder.appName = (TextView) convertView.findViewById(R.id.tx_app_name);
			// The row layout is shared with the one-click install grid; nothing is selected here.
			convertView.findViewById(R.id.iv_app_select).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Unlike getItem, there is no range check here; positions come from the adapter view,
		// bounded by getCount.
		MobileAppInfo info = mDataList.get(position);
		// Because rows are reused, the same ImageView receives a new icon URL each time it is
		// bound.
		ImageDownloadHandler.getInstance(mContext.getApplicationContext()).downloadAppIcon(
				info.getIconUrl(), holder.appIcon);
		holder.appName.setText(info.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView appIcon;
		TextView appName;
	}
}
