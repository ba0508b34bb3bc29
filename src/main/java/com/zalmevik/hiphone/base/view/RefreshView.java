package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Header of a pull-to-refresh list. Subclasses build their views in initHeadView (called from the
 * constructor) and show the pull states: 0 idle, 1 pulling, 2 release to refresh, 3 refreshing.
 */
public abstract class RefreshView extends FrameLayout {
	protected Context context;
	/** The state shown now (0 to 3). */
	protected int mPullState = 0;

	public RefreshView(Context context) {
		super(context);
		this.context = context;
		initHeadView(context);
	}

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHeadView(context);
	}

	/**
	 * Builds the header's views inside this view.
	 */
	protected abstract void initHeadView(Context context);

	/**
	 * Shows the time of the last refresh (milliseconds since 1970).
	 */
	public abstract void setTime(long time);

	/**
	 * Shows the pull state (0 to 3) and records it in mPullState.
	 */
	public abstract void setState(int state);

	/**
	 * How far the header is pulled, 0 to 1 of the distance that triggers a refresh.
	 */
	protected abstract void setPercent(float percent);
}
