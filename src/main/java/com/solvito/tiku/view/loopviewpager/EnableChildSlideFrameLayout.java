package com.solvito.tiku.view.loopviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Frame around a banner pager narrower than the frame: touches beside the pager slide it too,
 * unless the loop is disabled (a single banner).
 */
public class EnableChildSlideFrameLayout extends FrameLayout {
    private boolean mDisableLoop;

    public EnableChildSlideFrameLayout(Context context) {
        super(context);
    }

    public EnableChildSlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableLoop(boolean disableLoop) {
        mDisableLoop = disableLoop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View pager = mDisableLoop ? null : findPager(this);
        if (pager == null) {
            return super.onTouchEvent(event);
        }
        MotionEvent e = MotionEvent.obtain(event);
        int[] frame = new int[2];
        int[] child = new int[2];
        getLocationInWindow(frame);
        pager.getLocationInWindow(child);
        e.offsetLocation(frame[0] - child[0], frame[1] - child[1]);
        boolean handled = pager.dispatchTouchEvent(e);
        e.recycle();
        return handled;
    }

    private static View findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewPager ? child
                    : child instanceof ViewGroup ? findPager((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
