/*
 * Click callback receiving the clicked view and its position index.
 */
package com.zalmevik.hiphone.base.listener;

import android.view.View;

public interface StartPageItemClickListener {

	public void onClick(View nowView, int position);

}
