/*
 * Supplies the pull-to-refresh header of a RefreshView: it inflates the header layout, builds two
 * arrow flip animations, and maps pull states 0 to 3 to the arrow, progress bar and tip text.
 * setState stores the new value in the inherited mPullState. setTime shows the last refresh time
 * using the inherited context.
 */
package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;

import java.text.SimpleDateFormat;

public class RefreshViewNormal extends RefreshView {
	
	private ImageView mArrowImage;
	private ProgressBar mProgressBar;
	private RotateAnimation mArrowAnim;
	private RotateAnimation mArrowReverseAnim;
	private TextView mRefreshType;

	private TextView mTimeText;
	
	public RefreshViewNormal(Context context) {
		super(context);
	}
	public RefreshViewNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void initHeadView(Context context) {
		// The animations are built first, then the views are looked up from the inflated layout,
		// which is attached to this view.
		LayoutInflater.from(context).inflate(R.layout.neteaselist_headview, this);
		initPullImageAnimation(200);
		mArrowImage = (ImageView) findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) findViewById(R.id.head_progressBar);
		mRefreshType = (TextView) findViewById(R.id.head_tipsTextView);
		mTimeText = (TextView) findViewById(R.id.head_lastUpdatedTextView);
	}
	
	/**
	 * Both animations turn 180 degrees around the arrow's centre over pAnimDuration milliseconds.
	 * The forward one turns from 0 to -180 and the reverse one from -180 back to 0. fillAfter
	 * keeps the end angle after each animation finishes.
	 */
	private void initPullImageAnimation(int pAnimDuration) {

		final int duration = pAnimDuration;
		Interpolator interpolator = new LinearInterpolator();

		mArrowAnim = new RotateAnimation(0, -180, 
		RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mArrowAnim.setInterpolator(interpolator);
		mArrowAnim.setDuration(duration);
		mArrowAnim.setFillAfter(true);

		mArrowReverseAnim = new RotateAnimation(-180, 0, 
		RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mArrowReverseAnim.setInterpolator(interpolator);
		mArrowReverseAnim.setDuration(duration);
		mArrowReverseAnim.setFillAfter(true);

	}
	
	@Override
	public void setTime(long time) {
		// The time text is revealed on the first call that sets a time.
		if(mTimeText.getVisibility()!=View.VISIBLE){
			mTimeText.setVisibility(View.VISIBLE);
		}
		String timeTemplate = context.getResources().getString(R.string.neteaselist_refresh_lasttime);
		// The pattern prints month-day and hour:minute, followed by a trailing space. The
		// resulting string fills the placeholder in the localized template.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm ");		
		mTimeText.setText(String.format(timeTemplate,sdf.format(time)));
	}
	@Override
	public void setState(int state) {
		// Repeating the current state returns early, so the arrow animation is not restarted on
		// every call.
		if (state == mPullState) {
			return;
		}
		switch (state) {
		case 0:
			// State 0 hides both the arrow and the progress bar.
			mArrowImage.clearAnimation();
			mArrowImage.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			mRefreshType.setText(R.string.neteaselist_pull_to_refresh);
			mPullState = 0;
			break;

		case 1:
			mArrowImage.clearAnimation();
			mArrowImage.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// The arrow turns back upright only when coming from a state other than 0. Entering
			// from 0 just shows the arrow with no animation.
			if(mPullState!=0){
				mArrowImage.startAnimation(mArrowReverseAnim);
				}
			mRefreshType.setText(R.string.neteaselist_pull_to_refresh);
            mPullState = 1;
			break;

		case 2:
			mArrowImage.clearAnimation();
			mArrowImage.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// State 2 flips the arrow and asks the user to release.
			mArrowImage.startAnimation(mArrowAnim);
			mRefreshType.setText(R.string.neteaselist_release_refresh);
            mPullState = 2;
			break;

		case 3:
			mArrowImage.clearAnimation();
			mArrowImage.setVisibility(View.INVISIBLE);
			// State 3 swaps the arrow for the progress bar while the refresh runs.
			mProgressBar.setVisibility(View.VISIBLE);
			mRefreshType.setText(R.string.neteaselist_doing_head_refresh);
            mPullState = 3;
			break;
		// Any other value is ignored, and mPullState keeps its old value.
		default:
				break;
		}
	}
	
	@Override
	protected void setPercent(float percent) {
	}
}
