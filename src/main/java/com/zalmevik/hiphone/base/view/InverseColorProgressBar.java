package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zalmevik.hiphone.base.R;

/**
 * Horizontal progress bar that shows a text in its middle. The text takes the fill colour over the
 * empty part of the bar and white over the filled part, so it stays readable where the fill passes
 * under it.
 */
public class InverseColorProgressBar extends ProgressBar {
	private CharSequence mText = "";
	private Paint mPaint;
	private int mColorOnEmpty;
	private int mColorOnFilled;
	private final Rect mTextBounds = new Rect();

	public InverseColorProgressBar(Context context) {
		super(context);
		initView();
	}

	public InverseColorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public InverseColorProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		mColorOnEmpty = getResources().getColor(R.color.hisense_vision_five);
		mColorOnFilled = getResources().getColor(R.color.white);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
	}

	public void setText(CharSequence text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	public void setText(int resId) {
		setText(getContext().getText(resId));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText.length() == 0) {
			return;
		}
		String text = mText.toString();
		mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
		float x = (getWidth() - mPaint.measureText(text)) / 2;
		float y = getHeight() / 2 - mTextBounds.exactCenterY();

		// Example: width 200, padding 0 and progress 30 of 100 fill up to x = 60.
		int inner = getWidth() - getPaddingLeft() - getPaddingRight();
		int fillEnd = getPaddingLeft()
				+ (getMax() > 0 ? (int) ((long) inner * getProgress() / getMax()) : 0);

		canvas.save();
		canvas.clipRect(0, 0, fillEnd, getHeight());
		mPaint.setColor(mColorOnFilled);
		canvas.drawText(text, x, y, mPaint);
		canvas.restore();

		canvas.save();
		canvas.clipRect(fillEnd, 0, getWidth(), getHeight());
		mPaint.setColor(mColorOnEmpty);
		canvas.drawText(text, x, y, mPaint);
		canvas.restore();
	}
}
