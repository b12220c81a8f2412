package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ScrollBanner showing two lines at a time, moving up one line every three seconds.
 */
public class ScrollBanner1 extends ScrollBanner {

    public ScrollBanner1(Context context) {
        this(context, null);
    }

    public ScrollBanner1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinesShown = 2;
    }
}
