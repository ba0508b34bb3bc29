package com.zalmevik.hiphone.base.support;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Property animation of a view, on the platform's View.animate().
 */
public class ViewCompat {

    private ViewCompat() {
    }

    /**
     * A new animator of view each call; the settings are for the next start() only.
     */
    public static ViewPropertyAnimatorCompat animate(View view) {
        return new ViewPropertyAnimatorCompat(view);
    }

    /**
     * Chained settings of one property animation; each setter returns this.
     */
    public static class ViewPropertyAnimatorCompat {
        private final View mView;
        private final ViewPropertyAnimator mAnimator;

        ViewPropertyAnimatorCompat(View view) {
            mView = view;
            mAnimator = view.animate();
            // the platform keeps one animator per view: drop what an earlier call set
            mAnimator.setListener(null);
            mAnimator.setStartDelay(0);
        }

        public ViewPropertyAnimatorCompat scaleX(float value) {
            mAnimator.scaleX(value);
            return this;
        }

        public ViewPropertyAnimatorCompat scaleY(float value) {
            mAnimator.scaleY(value);
            return this;
        }

        public ViewPropertyAnimatorCompat setDuration(long value) {
            mAnimator.setDuration(value);
            return this;
        }

        public ViewPropertyAnimatorCompat setStartDelay(long value) {
            mAnimator.setStartDelay(value);
            return this;
        }

        /**
         * A null listener removes the one set before. onAnimationEnd also follows a cancel.
         */
        public ViewPropertyAnimatorCompat setListener(final ViewPropertyAnimatorListener listener) {
            if (listener == null) {
                mAnimator.setListener(null);
                return this;
            }
            mAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(mView);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(mView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(mView);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            return this;
        }

        public void start() {
            mAnimator.start();
        }
    }
}
