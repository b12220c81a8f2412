package com.solvito.tiku.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * View animations.
 */
public class AnimUtil {

    /**
     * Flips oldView away round the X axis and newView in, each in half of time milliseconds.
     */
    public static void FlipAnimatorXViewShow(final View oldView, final View newView, final long time) {
        ObjectAnimator out = ObjectAnimator.ofFloat(oldView, "rotationX", 0f, 90f).setDuration(time / 2);
        final ObjectAnimator in = ObjectAnimator.ofFloat(newView, "rotationX", -90f, 0f).setDuration(time / 2);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                oldView.setVisibility(View.GONE);
                oldView.setRotationX(0f);
                newView.setVisibility(View.VISIBLE);
                in.start();
            }
        });
        out.start();
    }
}
