/*
 * Animates a temporary copy of a list item, with a given title and size, moving across a root
 * layout, then removes it and notifies a listener. newInstance stores the start and end offsets,
 * and play inflates and adds the copy if none is showing, then starts a fade-in followed by a
 * move. When the animation ends, a posted task removes the copy, clears mView and calls
 * Listener.onEnd, so a later play inflates a fresh copy.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class NavListsAnimate {
    private Context mContext;
    /**
     * Pixel offsets as x then y, relative to where the copy is laid out in mRootLayout; they are
     * public, so they can be changed before play.
     */
    public int[] startP = new int[2];
    public int[] endP = new int[2];
    private String mTitle;
    private int mType;
    private int mW;
    private int mH;
    /**
     * Milliseconds for the fade-in, after which the move starts.
     */
    private static final long FLOWER_APPEAR_DURATION = 20;

    private ViewGroup mRootLayout;
    private Handler mHandler;
    private View mView;
    private ImageView flowerImageView;
    private Listener mListener;

    private NavListsAnimate(Context c, ViewGroup rootLayout, String title, int w, int h, int type, Listener listener) {
        mContext = c;
        mTitle = title;
        mType = type;
        mW = w;
        mH = h;
        mListener = listener;
        mRootLayout = rootLayout;
        // Bound to the constructing thread's looper and used to defer the clean-up after the
        // animation.
        mHandler = new Handler();
    }

    /**
     * Copies only the first two entries of each array, so each needs at least two, and later
     * changes to the arrays do not affect this controller.
     */
    public static NavListsAnimate newInstance(Context c, ViewGroup rootLayout, String title, int w, int h, int type, int[] startPosition, int[] endPositon, Listener listener) {

        NavListsAnimate controller = new NavListsAnimate(c, rootLayout, title, w, h, type, listener);

        controller.startP[0] = startPosition[0];
        controller.startP[1] = startPosition[1];

        controller.endP[0] = endPositon[0];
        controller.endP[1] = endPositon[1];
        return controller;
    }

    /**
     * 开始播放移动动画
     */
    public void play() {
        playSendFlowerAnimationReal();
    }

    public interface Listener {
        void onEnd();
    }

    /**
     * While mView is still set from an earlier call, the existing copy is reused and its animation
     * restarted rather than a second view being added.
     */
    private void playSendFlowerAnimationReal() {
        if (mView == null) {
            // Type 1 selects the first item layout, and any other value selects the second.
            if (mType == 1) {
                mView = LayoutInflater.from(mContext).inflate(R.layout.item_exam_select_list1, null);
            } else {
                mView = LayoutInflater.from(mContext).inflate(R.layout.item_exam_select_list2, null);
            }
            TextView textView = mView.findViewById(R.id.title);
            textView.setText(mTitle);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(mW, mH);
            mRootLayout.addView(mView, layoutParams);
        }
        float fromXValue = startP[0];
        float fromYValue = startP[1];
        float toXValue = endP[0];
        float toYValue = endP[1];

        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(FLOWER_APPEAR_DURATION);
        // Worked timing: the copy fades in from 0 to 20 ms, then moves from startP to endP between
        // 20 and 320 ms.
        final TranslateAnimation translateAnimation = new TranslateAnimation(fromXValue, toXValue, fromYValue, toYValue);
        translateAnimation.setDuration(300);
        translateAnimation.setStartOffset(FLOWER_APPEAR_DURATION);

        // false keeps each child's own interpolator instead of sharing the set's.
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new FlowerAnimationListener());
        mView.startAnimation(animationSet);
    }

    private class FlowerAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting defers the removal until the animation callback has returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mRootLayout.removeView(mView);
                    }
                    mView = null;
                    if (mListener != null) {
                        mListener.onEnd();
                    }
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
