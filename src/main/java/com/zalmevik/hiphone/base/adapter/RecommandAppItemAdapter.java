/*
 * Shows up to nine recommended apps in a RecyclerView, each with an icon, a name and a check mark,
 * and lets the user toggle a selection by tapping. The checked state is stored on each
 * MobileAppInfo, so setPos redraws a recycled holder from the model. Every toggle posts the
 * changed MobileAppInfo on RxBus.
 */
package com.zalmevik.hiphone.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.RxBus;

import java.util.List;

public class RecommandAppItemAdapter extends RecyclerView.Adapter<RecommandAppItemAdapter.AppViewHolder> {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<MobileAppInfo> mAppInfoList;

    public RecommandAppItemAdapter(final List<MobileAppInfo> infoList, final Context context) {
        mAppInfoList = infoList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public AppViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = mInflater.inflate(R.layout.rv_item_rec_layout, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        // Binding goes through setPos, which also records the position the click handler reads.
        holder.setPos(position);
    }

    /**
     * Capped at nine: 12 apps show 9, 5 apps show 5, and a null list shows none.
     */
    @Override
    public int getItemCount() {
        int result = 0;
        if (mAppInfoList != null) {
            if (mAppInfoList.size() > 9) {
                result = 9;
            } else {
                result = mAppInfoList.size();
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setAppInfoList(final List<MobileAppInfo> infoList) {
        mAppInfoList = infoList;
        notifyDataSetChanged();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mItemIv;
        private final ImageView mMarkIv;

        private final TextView mNameTv;
        private int mPos;

        public AppViewHolder(final View itemView) {
            super(itemView);
            mItemIv = (ImageView) itemView.findViewById(R.id.iv_item);
            mMarkIv = (ImageView) itemView.findViewById(R.id.iv_mark);
            mNameTv = (TextView) itemView.findViewById(R.id.tv_app_name);

            // Negative top and right margins of demen_10 push the mark past the item's top-right
            // corner so it overlaps the edge.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMarkIv.getLayoutParams();
            final int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.demen_10);
            layoutParams.topMargin = -margin;
            layoutParams.rightMargin = -margin;
            mMarkIv.setLayoutParams(layoutParams);

            // The listener is set once per holder and reads mPos when clicked, so it follows
            // whichever row the holder currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    final MobileAppInfo recommandAppInfo = mAppInfoList.get(mPos);
                    // Toggles the flag on the MobileAppInfo itself, so the state survives
                    // scrolling. The mark is then redrawn and the same object is posted.
                    recommandAppInfo.setChecked(!recommandAppInfo.isChecked());
                    setCheckStatus(recommandAppInfo);
                    RxBus.getInstance().post(recommandAppInfo);
                }
            });
        }

        private void setCheckStatus(final MobileAppInfo recommandAppInfo) {
            if (recommandAppInfo.isChecked()) {
                mMarkIv.setBackgroundResource(R.drawable.btn_check_buttonless_on);
            } else {
                mMarkIv.setBackgroundResource(R.drawable.btn_check_buttonless_off);
            }
        }

        public void setPos(final int pos) {
            mPos = pos;
            final MobileAppInfo appInfo = mAppInfoList.get(pos);
            setCheckStatus(appInfo);
            mNameTv.setText(appInfo.getName());
            // The icon is loaded by URL through ImageDownloadHandler into this holder's ImageView.
            ImageDownloadHandler.getInstance(mContext).downloadAppIcon(appInfo.getIconUrl(), mItemIv);
        }
    }

}
