package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that reports its full content height, so it can sit inside a scrolling
 * parent without its own scroll.
 */
public class MyExpanbleListView extends ExpandableListView {

    public MyExpanbleListView(Context context) {
        super(context);
    }

    public MyExpanbleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpanbleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
