package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.zalmevik.hiphone.base.R;

/**
 * Pull-to-refresh container of one scrolling child (the list): pulling the list down from its top
 * shows a spinner and calls OnRefreshListener.onRefresh; the page stops the spinner with
 * setRefreshing(false) when its data has arrived.
 */
public class PullRefreshLayout2 extends SwipeRefreshLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullRefreshLayout2(Context context) {
		this(context, null);
	}

	public PullRefreshLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColorSchemeResources(R.color.hisense_vision_five);
	}

	/**
	 * A null listener stops calling the one set before.
	 */
	public void setOnRefreshListener(final OnRefreshListener listener) {
		if (listener == null) {
			super.setOnRefreshListener(null);
			return;
		}
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}
}
