package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of zoomable pictures: a multi-touch gesture that the picture hands back mid-way can
 * make ViewPager fail on a missing pointer; that event is dropped instead of crashing.
 */
public class Exam8ViewPager extends ViewPager {

    public Exam8ViewPager(Context context) {
        super(context);
    }

    public Exam8ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
