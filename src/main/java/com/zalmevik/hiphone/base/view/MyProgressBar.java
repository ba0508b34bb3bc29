/*
 * Draws a horizontal progress bar from three plain views: a colored bar on the left, a fixed-size
 * circle marker, and a gray bar that takes the rest of the row. setProgress resizes only the left
 * bar, which pushes the marker and the start of the gray bar to the right.
 */
package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmevik.hiphone.base.R;

public class MyProgressBar extends LinearLayout {

	public MyProgressBar(Context context) {
		super(context);
		initView();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private View mViewLeft;
	private View mViewMiddle;
	private View mViewRight;

	private int mDimenLeftHeight = -1;
	private int mDimenMiddleWidth = -1;
	private int mDimenMiddleHeight = -1;
	private int mDimenRightHeight = -1;

	private void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		mDimenLeftHeight = getResources().getDimensionPixelOffset(
				R.dimen.my_progress_bar_left_height);
		mDimenMiddleWidth = getResources().getDimensionPixelOffset(
				R.dimen.my_progress_bar_middle_width);
		mDimenMiddleHeight = getResources().getDimensionPixelOffset(
				R.dimen.my_progress_bar_middle_height);
		mDimenRightHeight = getResources().getDimensionPixelOffset(
				R.dimen.my_progress_bar_right_height);

		mViewLeft = new View(getContext());
		mViewLeft.setBackgroundColor(getResources().getColor(
				R.color.hisense_vision_five));
		// Width 0, so the bar starts empty until setProgress runs.
		LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(0,
				mDimenLeftHeight);
		addView(mViewLeft, leftLp);

		mViewMiddle = new View(getContext());
		mViewMiddle.setBackgroundResource(R.drawable.my_porgressbar_circle);
		LinearLayout.LayoutParams middleLp = new LinearLayout.LayoutParams(
				mDimenMiddleWidth, mDimenMiddleHeight);
		addView(mViewMiddle, middleLp);

		mViewRight = new View(getContext());
		mViewRight.setBackgroundColor(getResources().getColor(
				R.color.color_a9a9a9));
		LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mDimenRightHeight);
		addView(mViewRight, rightLp);

	}

	public void setProgress(int progress) {
		// Progress is clamped to the range 0 to 100 before use.
		if(progress > 100){
			progress = 100;
		}
		
		if(progress < 0){
			progress = 0;
		}
		
		// The marker's width is subtracted so that at 100 the left bar and marker together span
		// the view: a width of 500 with a 20-pixel marker and progress 25 gives 480 * 0.25 = 120.
		// getWidth() is the last laid-out width, which is 0 before the first layout.
		int totalWidth = getWidth() - mDimenMiddleWidth;
		float left = (float)progress / 100;
		int leftWidth = (int) (totalWidth * left);

		LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(leftWidth, mDimenLeftHeight);
		mViewLeft.setLayoutParams(leftLp);
	}

}
