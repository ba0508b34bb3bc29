/*
 * Displays a score from 0 to 10 as five star images, inflated from the my_rating_bar layout into
 * this LinearLayout. Both constructors keep the context and call initView, which attaches the
 * layout and looks up the five ImageViews. setRating then clamps its argument and gives each star
 * an unchecked, checked or checked_1 drawable. The view stores no rating value, so the stars show
 * whatever the last setRating call chose, or the layout's own images before any call.
 */
package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmevik.hiphone.base.R;

public class MyRatingBar extends LinearLayout{

	/**
	 * Star slots are filled in index order: mStar0 is the first to get a checked drawable and
	 * mStar4 the last. All five stay null until initView runs.
	 */
	private ImageView mStar0;
	private ImageView mStar1;
	private ImageView mStar2;
	private ImageView mStar3;
	private ImageView mStar4;
	
	/**
	 * Context from the constructor, kept so that initView can get a LayoutInflater from it.
	 */
	private Context mContext;
	public MyRatingBar(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	/**
	 * Constructor used when the bar is declared in XML. attrs goes to LinearLayout and is not read
	 * here.
	 */
	public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
	
	private void initView(){
		// Inflating with attachToRoot true adds the layout's children under this view. That is why
		// the findViewById calls below, which search this view's subtree, can find them.
		LayoutInflater.from(mContext).inflate(R.layout.my_rating_bar, this, true);
		// Each id must name an ImageView in my_rating_bar. Another view type throws
		// ClassCastException here. A missing id leaves the field null until setRating dereferences
		// it.
		mStar0 = (ImageView)findViewById(R.id.my_rating_bar_0);
		mStar1 = (ImageView)findViewById(R.id.my_rating_bar_1);
		mStar2 = (ImageView)findViewById(R.id.my_rating_bar_2);
		mStar3 = (ImageView)findViewById(R.id.my_rating_bar_3);
		mStar4 = (ImageView)findViewById(R.id.my_rating_bar_4);
	}
	
	// rate runs from 0 to 10, each step being half a star
	public void setRating(int rate){
		// Clamping maps every int onto one of the eleven cases below, so the switch needs no
		// default. For example, 15 becomes 10 and -3 becomes 0.
		if(rate>10){
			rate = 10;
		}else if(rate < 0){
			rate = 0;
		}
		
		// Each case sets all five stars, so no drawable from an earlier call survives. For rate r,
		// stars with index below r/2 are checked, and when r is odd the star at index r/2 gets
		// checked_1. Example: 7 gives stars 0 to 2 checked, star 3 checked_1 and star 4 unchecked.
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
	
}
