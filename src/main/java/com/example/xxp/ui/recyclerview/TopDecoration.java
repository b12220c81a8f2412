package com.example.xxp.ui.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between list rows: top before every row, side on the left and right.
 */
public class TopDecoration extends RecyclerView.ItemDecoration {

    private int top;
    private int side;

    public TopDecoration(int top, int side) {
        this.top = top;
        this.side = side;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(side, top, side, 0);
    }
}
