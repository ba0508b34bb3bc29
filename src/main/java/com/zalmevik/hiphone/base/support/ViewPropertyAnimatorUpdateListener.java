package com.zalmevik.hiphone.base.support;

import android.view.View;

/**
 * Called once for each animation frame, so any work here repeats on every frame.
 */
public interface ViewPropertyAnimatorUpdateListener {
    /**
     * <p>Notifies the occurrence of another frame of the animation.</p>
     *
     * @param view The view being animated.
     */
    void onAnimationUpdate(View view);
}
