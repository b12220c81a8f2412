/*
 * Gives every RecyclerView item the same spacing on all four sides, with no special case by
 * position.
 */
package com.solvito.tiku.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ExamSelectSpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;
    int mSpace2;
    int mFirstTop;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mSpace2;
        outRect.right = mSpace2;
        outRect.bottom = mSpace;
        outRect.top = mSpace;
    }

    /**
     * The horizontal inset is the third argument, space2, not the first.
     */
    public ExamSelectSpaceItemDecoration(int space, int firstTop, int space2) {
        mSpace = space;
        mSpace2 = space2;
        mFirstTop = firstTop;
    }

}
