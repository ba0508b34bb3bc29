/*
 * A RoundedImageView whose image setters call the parent's setImageDrawableParent and
 * setImageResourceParent instead of its own setImageDrawable and setImageResource.
 */
package com.zalmevik.hiphone.base.view.roundimageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class RoundedImageView_default_9 extends RoundedImageView {

    public RoundedImageView_default_9(Context context) {
        super(context);
    }

    public RoundedImageView_default_9(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundedImageView_default_9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawableParent(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResourceParent(resId);
	}
}
