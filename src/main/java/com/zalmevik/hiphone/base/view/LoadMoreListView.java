package com.zalmevik.hiphone.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;

/**
 * ListView that shows a footer and asks its listener for more items near the end of the list,
 * either automatically or on tap.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private OnScrollListener mOnScrollListener;

	/**
	 * ListView listener to detect when the list should load and display more
	 * items.
	 */
	public interface OnLoadMoreListener {
		/**
		 * Called when the currently visible items in the ListView indicate that
		 * we should maybe do some more loading.
		 */
		public void onLoadMore();
	}

	private TextView mEndLoadTipsTextView;
	private ProgressBar mEndLoadProgressBar;
	private View mEndRootView;

	/**
	 * Holds NORMAL, LOADING or FAILD. Only changeEndViewByState writes it.
	 */
	private int mEndState = ENDINT_NORMAL;
	private static final int ENDINT_NORMAL = 0;
	private static final int ENDINT_LOADING = 1;
	private static final int ENDINT_FAILD = 2;

	private LayoutInflater mInflater;
	private FrameLayout footContaner;
	private boolean mCanLoadMore = false;
	private boolean mIsAutoLoadMore = false;

	private OnLoadMoreListener mLoadMoreListener;

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the caller's listener instead of registering it. The list itself stays registered
		// with super (see init) and forwards both callbacks.
		mOnScrollListener = l;
	}

	public boolean isCanLoadMore() {
		return mCanLoadMore;
	}

	public void setCanLoadMore(boolean pCanLoadMore) {
		mCanLoadMore = pCanLoadMore;

		// Add or remove the footer view on the UI thread
		post(new Runnable() {

			@Override
			public void run() {
				// The field is read when the runnable runs, so if several calls happen before
				// that, the last value wins.
				if (mCanLoadMore) {
					addFooterView();
				} else {
					removeFooterView();
				}
			}

        });
	}

	public boolean isAutoLoadMore() {
		return mIsAutoLoadMore;
	}

	public void setAutoLoadMore(boolean pIsAutoLoadMore) {
		this.mIsAutoLoadMore = pIsAutoLoadMore;
	}

	private void init(Context pContext) {
		// A transparent cache hint lets the list background show through while scrolling.
		setCacheColorHint(0);
		mInflater = LayoutInflater.from(pContext);
		footContaner = new FrameLayout(pContext);
		footContaner.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The container is the list's only footer and is added once, here. Showing or hiding the
		// load view only changes its child, so no footer is added to or removed from the list
		// later.
		addFooterView(footContaner);

		mEndRootView = mInflater.inflate(R.layout.neteaselist_loadmoreview,
				null);
		mEndLoadProgressBar = (ProgressBar) mEndRootView
				.findViewById(R.id.load_more_progress);
		mEndLoadTipsTextView = (TextView) mEndRootView
				.findViewById(R.id.load_more_tx);

		// add a click listener to try to reload
		mEndRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap retries from NORMAL or FAILD and is ignored while LOADING, so only one
				// request runs at a time.
				if (mCanLoadMore && mEndState != ENDINT_LOADING) {
					changeEndViewByState(ENDINT_LOADING);
					onLoadMore();
				}
			}
		});

		// Must use super's setter, because this class's override only stores an outside listener.
		super.setOnScrollListener(this);
	}

	@SuppressLint("InflateParams")
	private void addFooterView() {
		if (footContaner.getChildCount() == 0) {
			footContaner.addView(mEndRootView);
		}
	}

	private void removeFooterView() {
		if (footContaner.getChildCount() > 0) {
			footContaner.removeAllViews();
		}
	}

	@Override
	public void onScroll(AbsListView pView, int pFirstVisibleItem,
			int pVisibleItemCount, int pTotalItemCount) {

		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(pView, pFirstVisibleItem,
					pVisibleItemCount, pTotalItemCount);
		}

		// Start loading more content once the end of the list is within
		// a few items
		int allOffset = 6;
		// Totals include the footer row. Example: with 50 items, first visible 40 and 5 visible,
		// 45 >= 44, so a load starts. Auto loading requires NORMAL, so it fires once per cycle and
		// never retries from FAILD.
		if (mCanLoadMore
				&& (pFirstVisibleItem + pVisibleItemCount) >= (pTotalItemCount - allOffset)
				&& mEndState == ENDINT_NORMAL && mIsAutoLoadMore) {
			// The state changes before the listener runs, so a listener that completes
			// synchronously resets it correctly.
			changeEndViewByState(ENDINT_LOADING);
			onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView pView, int pScrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(pView, pScrollState);
		}
	}

	private void changeEndViewByState(int state) {
		// While load-more is off, a change to LOADING is dropped and mEndState keeps its old value.
		if (!mCanLoadMore && state == ENDINT_LOADING) {
			return;
		}

		if (state == mEndState) {
			return;
		}

		this.mEndState = state;
		switch (mEndState) {
		case ENDINT_NORMAL:
			mEndLoadTipsTextView.setText(R.string.neteaselist_end_load_more);
			mEndLoadTipsTextView.setVisibility(View.VISIBLE);
			mEndLoadProgressBar.setVisibility(View.GONE);
			break;

		case ENDINT_LOADING:
			mEndLoadTipsTextView
					.setText(R.string.neteaselist_doing_end_refresh);
			mEndLoadTipsTextView.setVisibility(View.VISIBLE);
			mEndLoadProgressBar.setVisibility(View.VISIBLE);
			break;

		case ENDINT_FAILD:
			mEndLoadTipsTextView
					.setText(R.string.neteaselist_end_click_load_more);
			mEndLoadTipsTextView.setVisibility(View.VISIBLE);
			mEndLoadProgressBar.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean pHasWindowFocus) {
		super.onWindowFocusChanged(pHasWindowFocus);
	}

	/**
	 * Set the listener that is notified when more items should be loaded.
	 * 
	 * @param pLoadMoreListener
	 *            The load more listener.
	 */
	public void setOnLoadListener(OnLoadMoreListener pLoadMoreListener) {
		mLoadMoreListener = pLoadMoreListener;
	}

	/**
	 * Notify the listener that more items should be loaded
	 */
	private void onLoadMore() {
		if (mLoadMoreListener != null) {
			mLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * Perform the end load more complete action
	 */
	public void onLoadMoreComplete() {
		changeEndViewByState(ENDINT_NORMAL);
	}

	/**
	 * Perform the end load more faild action
	 */
	public void onLoadMoreFaild() {
		changeEndViewByState(ENDINT_FAILD);
	}
}
