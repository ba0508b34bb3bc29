package com.zalmevik.hiphone.base.support;

import android.view.View;

/**
 * Callbacks for a view property animation. onAnimationEnd also runs after a cancel, so cleanup
 * placed there covers both the completed and the cancelled case.
 */
public interface ViewPropertyAnimatorListener {
        /**
         * This method will be invoked when the animation starts.
         *
         * @param view The view associated with the animation that is starting.
         */
        void onAnimationStart(View view);

        /**
         * This method will be invoked when the animation ends. It may be
         * called due to normal completion of the animation or cancellation.
         *
         * @param view The view associated with the animation that is ending.
         */
        void onAnimationEnd(View view);

        /**
         * This method will be invoked when the animation is cancelled.
         *
         * @param view The view associated with the animation that has been cancelled.
         */
        void onAnimationCancel(View view);
    }
