/*
 * Callback for ObservableScrollView scrolls, giving the new and previous x and y offsets.
 */
package com.zalmevik.hiphone.base.listener;

import com.zalmevik.hiphone.base.view.ObservableScrollView;

public interface ScrollViewListener {
 
	void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy);
 
}
