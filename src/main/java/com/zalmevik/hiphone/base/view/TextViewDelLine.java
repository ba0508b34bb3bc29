package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is struck through, e.g. the full size next to the smaller patch size.
 */
public class TextViewDelLine extends TextView {

	public TextViewDelLine(Context context) {
		super(context);
		init();
	}

	public TextViewDelLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewDelLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getPaint().setFlags(getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
