/*
 * Callback receiving a count of available updates to display.
 */
package com.zalmevik.hiphone.base.listener;

public interface OnUpdateNumberListener {

	void showNumber(int updateNumber);

}
