/*
 * Lays out every item of a BaseAdapter in one horizontal row inside a scroll view, with blank
 * spacer views between items, and maps item clicks back to adapter positions. setAdapter builds
 * all item views at once with no view reuse, and onClick depends on the strict item/spacer
 * alternation that setAdapter produces.
 */
package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class MyGallery extends HorizontalScrollView implements View.OnClickListener {
	/**
	 * 适配器
	 */
	private BaseAdapter mBaseAdapter;
	/**
	 * 容器
	 */
	private LinearLayout mContainer;
	private int mSpacing = 0;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set before initView, which creates the container from this context.
		this.mContext = context;
		initView();
	}

	private Context mContext;
	private void initView() {
		mContainer = new LinearLayout(mContext);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		addView(mContainer, containerLp);
	}

	public void setSpacing(int dimension) {
		// Negative values become 0, and the value only takes effect on the next setAdapter call.
		mSpacing = dimension < 0 ? 0 : dimension;
	}

	public void setAdapter(BaseAdapter baseAdapter) {
		this.mBaseAdapter = baseAdapter;

		mContainer.removeAllViews();
		int count = mBaseAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mBaseAdapter.getView(i, null, mContainer);
			child.setOnClickListener(this);
			if (i > 0) {
				View viewSplit = new View(mContext);
				// The spacer is mSpacing wide and 1 pixel high and goes only between items, so n
				// items give 2n-1 children.
				mContainer.addView(viewSplit, mSpacing, 1);
			}
			mContainer.addView(child, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Listener
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// Items alternate with spacing views in the container
			int position = mContainer.indexOfChild(v)/2;
			// Items sit at even indexes, so the third item is at index 4 and 4/2 gives position 2.
			// The AdapterView argument passed on is null.
			mOnItemClickListener.onItemClick(null, v, position,
					mBaseAdapter.getItemId(position));
		}

	}
}
