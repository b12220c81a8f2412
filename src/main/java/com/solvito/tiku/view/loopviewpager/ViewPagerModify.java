package com.solvito.tiku.view.loopviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager base of LoopViewPager; its listener and transformer types are ViewPager's.
 */
public class ViewPagerModify extends ViewPager {

    public ViewPagerModify(Context context) {
        super(context);
    }

    public ViewPagerModify(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
