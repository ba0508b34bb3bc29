/*
 * Shows a 0 to 10 score as five star images from the my_rating_bar_4 layout and lets the user set
 * it by tapping a star. initView makes this view the click listener of each star. onClick maps the
 * tapped star to an even score and calls setRating, which clamps it, notifies the
 * RatingChangeListener when the value differs from mCurrentRating, stores it and redraws all five
 * stars. Calls to setRating from code take the same path, so they also notify the listener.
 */
package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmevik.hiphone.base.R;

public class MyRatingBar4 extends LinearLayout implements View.OnClickListener{

	/**
	 * Star images in fill order, from mStar0 first to mStar4 last. They are null until initView
	 * binds them.
	 */
	private ImageView mStar0;
	private ImageView mStar1;
	private ImageView mStar2;
	private ImageView mStar3;
	private ImageView mStar4;
	/**
	 * Always within 0 to 10, since it starts at 0 and only receives clamped values. It starts at 0
	 * whatever the layout first shows, so setting 0 first sends no notification.
	 */
	private int mCurrentRating = 0;
	
	private Context mContext;
	public MyRatingBar4(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public MyRatingBar4(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
	
	/**
	 * Holds one listener and replaces any earlier one. Passing null silences notifications because
	 * setRating checks for null.
	 */
	public void setRatingChangeListener(RatingChangeListener listener){
		mRatingChangeListener = listener;
	}
	
	private void initView(){
		LayoutInflater.from(mContext).inflate(R.layout.my_rating_bar_4, this, true);
		mStar0 = (ImageView)findViewById(R.id.my_rating_bar_0);
		mStar1 = (ImageView)findViewById(R.id.my_rating_bar_1);
		mStar2 = (ImageView)findViewById(R.id.my_rating_bar_2);
		mStar3 = (ImageView)findViewById(R.id.my_rating_bar_3);
		mStar4 = (ImageView)findViewById(R.id.my_rating_bar_4);
		// All five stars share this listener. onClick tells them apart by comparing the clicked
		// view with each star field.
		mStar0.setOnClickListener(this);
		mStar1.setOnClickListener(this);
		mStar2.setOnClickListener(this);
		mStar3.setOnClickListener(this);
		mStar4.setOnClickListener(this);
	}
	
	public int getCurrentRating(){
		return mCurrentRating;
	}
	
	// rate runs from 0 to 10, each step being half a star
	public void setRating(int rate){
		if(rate>10){
			rate = 10;
		}else if(rate < 0){
			rate = 0;
		}
		
		// The listener gets the clamped value, e.g. 14 arrives as 10. It runs before
		// mCurrentRating and the drawables are updated, so getCurrentRating inside ratingChanged
		// still returns the old value. Setting the current value again, such as tapping the first
		// star twice, sends no second notification.
		if(rate != mCurrentRating && mRatingChangeListener != null){
			mRatingChangeListener.ratingChanged(rate);
		}
		
		mCurrentRating = rate;
		
		// Each case rewrites all five images. Rate r checks stars below index r/2, and an odd r
		// gives checked_1 to the star at index r/2. Example: 3 shows star 0 checked, star 1
		// checked_1 and stars 2 to 4 unchecked.
		switch(rate){
		
		case 0:
			mStar0.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar1.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar2.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar3.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar4.setImageResource(R.drawable.icon_list_star_unchecked);
			break;
		case 1:
			mStar0.setImageResource(R.drawable.icon_list_star_checked_1);
			mStar1.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar2.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar3.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar4.setImageResource(R.drawable.icon_list_star_unchecked);
			break;
		case 2:
			mStar0.setImageResource(R.drawable.icon_list_star_checked);
			mStar1.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar2.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar3.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar4.setImageResource(R.drawable.icon_list_star_unchecked);
			break;
		case 3:
			mStar0.setImageResource(R.drawable.icon_list_star_checked);
			mStar1.setImageResource(R.drawable.icon_list_star_checked_1);
			mStar2.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar3.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar4.setImageResource(R.drawable.icon_list_star_unchecked);
			break;
		case 4:
			mStar0.setImageResource(R.drawable.icon_list_star_checked);
			mStar1.setImageResource(R.drawable.icon_list_star_checked);
			mStar2.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar3.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar4.setImageResource(R.drawable.icon_list_star_unchecked);
			break;
		case 5:
			mStar0.setImageResource(R.drawable.icon_list_star_checked);
			mStar1.setImageResource(R.drawable.icon_list_star_checked);
			mStar2.setImageResource(R.drawable.icon_list_star_checked_1);
			mStar3.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar4.setImageResource(R.drawable.icon_list_star_unchecked);
			break;
		case 6:
			mStar0.setImageResource(R.drawable.icon_list_star_checked);
			mStar1.setImageResource(R.drawable.icon_list_star_checked);
			mStar2.setImageResource(R.drawable.icon_list_star_checked);
			mStar3.setImageResource(R.drawable.icon_list_star_unchecked);
			mStar4.setImageResource(R.drawable.icon_list_star_unchecked);
			break;
		case 7:
			mStar0.setImageResource(R.drawable.icon_list_star_checked);
			mStar1.setImageResource(R.drawable.icon_list_star_checked);
			mStar2.setImageResource(R.drawable.icon_list_star_checked);
			mStar3.setImageResource(R.drawable.icon_list_star_checked_1);
			mStar4.setImageResource(R.drawable.icon_list_star_unchecked);
			break;
		case 8:
			mStar0.setImageResource(R.drawable.icon_list_star_checked);
			mStar1.setImageResource(R.drawable.icon_list_star_checked);
			mStar2.setImageResource(R.drawable.icon_list_star_checked);
			mStar3.setImageResource(R.drawable.icon_list_star_checked);
			mStar4.setImageResource(R.drawable.icon_list_star_unchecked);
			break;
		case 9:
			mStar0.setImageResource(R.drawable.icon_list_star_checked);
			mStar1.setImageResource(R.drawable.icon_list_star_checked);
			mStar2.setImageResource(R.drawable.icon_list_star_checked);
			mStar3.setImageResource(R.drawable.icon_list_star_checked);
			mStar4.setImageResource(R.drawable.icon_list_star_checked_1);
			break;
		case 10:
			mStar0.setImageResource(R.drawable.icon_list_star_checked);
			mStar1.setImageResource(R.drawable.icon_list_star_checked);
			mStar2.setImageResource(R.drawable.icon_list_star_checked);
			mStar3.setImageResource(R.drawable.icon_list_star_checked);
			mStar4.setImageResource(R.drawable.icon_list_star_checked);
			break;
		
		}
		
	}
	/**
	 * Null until setRatingChangeListener is called. While it is null, rating changes happen
	 * without notice.
	 */
	private RatingChangeListener mRatingChangeListener;
	/**
	 * Called with the new clamped rating, from 0 to 10, each time setRating changes the stored
	 * value.
	 */
	public interface RatingChangeListener{
		public void ratingChanged(int rate);
	}

	/**
	 * Tapping the star at index i sets rating 2*(i+1), so taps give only whole stars: the third
	 * star gives 6. Tapping cannot produce 0 or an odd rating, and only a setRating call from code
	 * can.
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(mStar0)){
			setRating(2);
		}else if(v.equals(mStar1)){
			setRating(4);
		}else if(v.equals(mStar2)){
			setRating(6);
		}else if(v.equals(mStar3)){
			setRating(8);
		}else if(v.equals(mStar4)){
			setRating(10);
		}
		
	}
	
}
