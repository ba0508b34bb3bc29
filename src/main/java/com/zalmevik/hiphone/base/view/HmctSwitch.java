package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's on/off switch (settings rows and the widget of HmctSwitchPreference).
 */
public class HmctSwitch extends Switch {

	public HmctSwitch(Context context) {
		super(context);
	}

	public HmctSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HmctSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
