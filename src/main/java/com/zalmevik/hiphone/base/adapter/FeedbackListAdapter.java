/*
 * Shows a feedback conversation as a list of messages. Each message is drawn on the left or right
 * side of one shared row layout, according to its type. getView reuses row views through a
 * ViewHolder that finds and caches each child view on first use, then shows one side and hides the
 * other.
 */
package com.zalmevik.hiphone.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.FeedbackActivity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackListAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * Held by reference, so rows change as the caller edits this list and calls
     * notifyDataSetChanged.
     */
    private List<FeedbackActivity.FeedbackBean> mDataList;

    private SimpleDateFormat mSimpleDateFormat;

    public FeedbackListAdapter(Activity activity, List<FeedbackActivity.FeedbackBean> dataList){
        mActivity = activity;
        mDataList = dataList;

        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    public void release(){
    }

    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        int size = 0;
        if(mDataList != null)
            size = mDataList.size();
        return size;
    }

    public Object getItem(int position) {
        // Positions outside the list return null instead of throwing.
        int size = mDataList.size();
        if (position >= 0 && position < size) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if(v == null){
            // Every row uses the same layout, which holds both the left and the right message
            // views, so any recycled view can show either kind.
            v = LayoutInflater.from(mActivity).inflate(R.layout.feedback_list_item, null);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)v.getTag();
        }

        final FeedbackActivity.FeedbackBean feedbackBean = mDataList.get(position);
        // The type constant is the receiver of equals, so a bean with a null type fails both
        // checks without an exception. Such a row keeps whatever the recycled view last showed.
        if(FeedbackActivity.FeedbackBean.Type.TypeLeft.equals(feedbackBean.type)){
            // The opposite side is hidden first because a recycled view may still be showing it
            // from an earlier row.
            viewHolder.getViewRight().setVisibility(View.GONE);
            viewHolder.getViewLeft().setVisibility(View.VISIBLE);
            // The bean's date is printed as year-month-day hours:minutes in the device's default
            // time zone.
            viewHolder.getTvLeftDate().setText(mSimpleDateFormat.format(feedbackBean.date));
            viewHolder.getTvLeftContent().setText(feedbackBean.content);
        }else if(FeedbackActivity.FeedbackBean.Type.TypeRight.equals(feedbackBean.type)){
            viewHolder.getViewLeft().setVisibility(View.GONE);
            viewHolder.getViewRight().setVisibility(View.VISIBLE);
            viewHolder.getTvRightDate().setText(mSimpleDateFormat.format(feedbackBean.date));
            viewHolder.getTvRightContent().setText(feedbackBean.content);
        }

        return v;
    }

    /**
     * Holds one row's child views. Each getter looks its view up once and caches it, so later
     * binds of the same row view skip findViewById.
     */
    private class ViewHolder {
        private View mContentView;

        private View mViewLeft;
        private TextView mTvLeftDate;
        private TextView mTvLeftContent;

        private View mViewRight;
        private TextView mTvRightDate;
        private TextView mTvRightContent;

        public ViewHolder(View v){
            mContentView = v;
        }

        public View getViewLeft(){
            if(mViewLeft == null)
                mViewLeft = mContentView.findViewById(R.id.feedback_list_item_left);

            return mViewLeft;
        }

        public TextView getTvLeftDate(){
            if(mTvLeftDate == null)
                mTvLeftDate = (TextView)mContentView.findViewById(R.id.feedback_list_item_left_date);

            return mTvLeftDate;
        }

        public TextView getTvLeftContent(){
            if(mTvLeftContent == null)
                mTvLeftContent = (TextView)mContentView.findViewById(R.id.feedback_list_item_left_content);

            return mTvLeftContent;
        }

        public View getViewRight(){
            if(mViewRight == null)
                mViewRight = mContentView.findViewById(R.id.feedback_list_item_right);

            return mViewRight;
        }

        public TextView getTvRightDate(){
            if(mTvRightDate == null)
                mTvRightDate = (TextView)mContentView.findViewById(R.id.feedback_list_item_right_date);

            return mTvRightDate;
        }

        public TextView getTvRightContent(){
            if(mTvRightContent == null)
                mTvRightContent = (TextView)mContentView.findViewById(R.id.feedback_list_item_right_content);

            return mTvRightContent;
        }
    }
}
