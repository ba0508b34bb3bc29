package com.zalmevik.hiphone.base.view.roundimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image-loader displayer that rounds chosen corners of the loaded bitmap. corners holds one bit
 * per corner, bit (1 << c) for each Corner value c: 1 top left, 2 top right, 4 bottom right,
 * 8 bottom left; 15 rounds all four.
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {
	private final int cornerRadius;
	private final int corners;

	/**
	 * @param cornerRadiusPixels radius of each rounded corner, in pixels of the bitmap
	 * @param corners the corner bits, see the class comment
	 */
	public FlexibleRoundedBitmapDisplayer(int cornerRadiusPixels, int corners) {
		this.cornerRadius = cornerRadiusPixels;
		this.corners = corners;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new FlexibleRoundedDrawable(bitmap, cornerRadius, corners));
	}

	/**
	 * Draws a bitmap stretched over its bounds, with the chosen corners rounded.
	 */
	static class FlexibleRoundedDrawable extends Drawable {
		private final float cornerRadius;
		private final int corners;
		private final RectF mRect = new RectF();
		private final RectF mBitmapRect;
		private final BitmapShader bitmapShader;
		private final Paint paint;

		FlexibleRoundedDrawable(Bitmap bitmap, int cornerRadius, int corners) {
			this.cornerRadius = cornerRadius;
			this.corners = corners;
			bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(bitmapShader);
			paint.setFilterBitmap(true);
			paint.setDither(true);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			mRect.set(bounds);
			Matrix shaderMatrix = new Matrix();
			shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
			bitmapShader.setLocalMatrix(shaderMatrix);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint);
			// Square off the corners that are not to be rounded.
			float r = Math.min(cornerRadius, Math.min(mRect.width(), mRect.height()) / 2);
			if (!isRounded(Corner.TOP_LEFT)) {
				canvas.drawRect(mRect.left, mRect.top, mRect.left + r, mRect.top + r, paint);
			}
			if (!isRounded(Corner.TOP_RIGHT)) {
				canvas.drawRect(mRect.right - r, mRect.top, mRect.right, mRect.top + r, paint);
			}
			if (!isRounded(Corner.BOTTOM_RIGHT)) {
				canvas.drawRect(mRect.right - r, mRect.bottom - r, mRect.right, mRect.bottom, paint);
			}
			if (!isRounded(Corner.BOTTOM_LEFT)) {
				canvas.drawRect(mRect.left, mRect.bottom - r, mRect.left + r, mRect.bottom, paint);
			}
		}

		private boolean isRounded(@Corner int corner) {
			return (corners & (1 << corner)) != 0;
		}

		@Override
		public int getIntrinsicWidth() {
			return (int) mBitmapRect.width();
		}

		@Override
		public int getIntrinsicHeight() {
			return (int) mBitmapRect.height();
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
}
