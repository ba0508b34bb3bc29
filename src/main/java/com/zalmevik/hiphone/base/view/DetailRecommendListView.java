/*
 * Scroll view that attaches every adapter item to one vertical LinearLayout, so no view is
 * recycled while scrolling. On each setAdapter, item views from the previous adapter are passed
 * back as convertViews. The first six items are attached at once and the rest in one batch 500 ms
 * later on the UI thread.
 */
package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalmevik.hiphone.base.R;

import java.util.LinkedList;

public class DetailRecommendListView extends ScrollView {
	private Context mContext;
	private BaseAdapter mBaseAdapter;
	private LinearLayout mContainer;
	/**
	 * A pool of old item views waiting to be reused; mViewList holds views that are bound but not
	 * yet attached.
	 */
	private LinkedList<View> mRecycledItemViewList = new LinkedList<View>();
	private LinkedList<View> mViewList = new LinkedList<View>();

	public DetailRecommendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		mContainer = new LinearLayout(mContext);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(mContainer, containerLp);
	}

	/**
	 * Returns null past the attached children; during the 500 ms delay only the first six exist.
	 */
	public View getItemViewByIndex(int index) {
		return index < mContainer.getChildCount() ? mContainer.getChildAt(index)
				: null;
	}

	public void setAdapter(BaseAdapter baseAdapter) {
		mBaseAdapter = baseAdapter;
		// recycle original itemView
		int childCount = mContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			mRecycledItemViewList.add(mContainer.getChildAt(i));
		}
		// Views still waiting from an earlier call whose delayed add has not run also go back to
		// the pool, so they are not lost.
		mRecycledItemViewList.addAll(mViewList);
		mViewList.clear();
		mContainer.removeAllViews();
		int itemCount = mBaseAdapter.getCount();
		for (int i = 0; i < itemCount; i++) {
			View itemView = mRecycledItemViewList.poll();
			if (itemView == null) {
				// Only fresh views get the selector background; reused views keep the one set when
				// they were created.
				itemView = mBaseAdapter.getView(i, null, mContainer);
				itemView.setBackgroundResource(R.drawable.list_item_selector);
			} else {
				// The return value is ignored, so the adapter must bind into the given view rather
				// than return another.
				mBaseAdapter.getView(i, itemView, mContainer);
			}
			mViewList.add(itemView);
		}
		// add the first items at once, the rest after a delay
		int i = 0;
		// Example: 10 items attach 6 now and the remaining 4 when the delayed runnable runs.
		while (mViewList.size() > 0 && i < 6) {
			i++;
			mContainer.addView(mViewList.poll(),
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				while (mViewList.size() > 0) {
					mContainer.addView(mViewList.poll(),
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
		}, 500);
	}
}
