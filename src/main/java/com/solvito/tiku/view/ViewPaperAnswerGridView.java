package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Answer-card grid of a paper: all its cells shown inside the scrolling card.
 */
public class ViewPaperAnswerGridView extends MyGridView {

    public ViewPaperAnswerGridView(Context context) {
        super(context);
    }

    public ViewPaperAnswerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
