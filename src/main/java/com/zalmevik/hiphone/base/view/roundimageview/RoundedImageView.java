package com.zalmevik.hiphone.base.view.roundimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image with all four corners rounded. setImageDrawableParent and
 * setImageResourceParent set an image as a plain ImageView does, unrounded.
 */
public class RoundedImageView extends ImageView {
	private static final int DEFAULT_RADIUS_DP = 10;
	private static final int ALL_CORNERS = (1 << Corner.TOP_LEFT) | (1 << Corner.TOP_RIGHT)
			| (1 << Corner.BOTTOM_RIGHT) | (1 << Corner.BOTTOM_LEFT);

	private int mCornerRadius;
	/** false while the ImageView constructor runs: it sets the layout's image before init. */
	private boolean mReady;

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mCornerRadius = (int) (DEFAULT_RADIUS_DP * getResources().getDisplayMetrics().density + 0.5f);
		mReady = true;
		// An image given in the layout was set by the ImageView constructor, unrounded.
		Drawable drawable = getDrawable();
		if (drawable != null) {
			setImageDrawable(drawable);
		}
	}

	/**
	 * Rounds the image; a drawable without a size of its own (e.g. a plain colour) is kept as it is.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		Bitmap bitmap = mReady ? toBitmap(drawable) : null;
		if (bitmap == null) {
			super.setImageDrawable(drawable);
		} else {
			super.setImageDrawable(new FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable(
					bitmap, mCornerRadius, ALL_CORNERS));
		}
	}

	@Override
	public void setImageResource(int resId) {
		setImageDrawable(resId == 0 ? null : getResources().getDrawable(resId));
	}

	public void setImageDrawableParent(Drawable drawable) {
		super.setImageDrawable(drawable);
	}

	public void setImageResourceParent(int resId) {
		super.setImageResource(resId);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null || drawable instanceof FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap(); // null when it has none
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
