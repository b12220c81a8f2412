/*
 * Sets left and right offsets for each RecyclerView item: middleSpace between items, and mSpace on
 * the outer side of the first and last items.
 */
package com.solvito.tiku.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 头部导航的间距，首尾两项外侧使用 mSpace
 */

public class HeadNavSpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;
    int middleSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Inner gaps add up from both neighbours, so middleSpace 6 gives 12 px between two items.
        outRect.left = middleSpace;
        outRect.right = middleSpace;
        //第一个变距情况
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == 0) {
            outRect.left = mSpace;
        }

        // getAdapter() must be non-null here. With 5 items, only position 4 gets mSpace on the
        // right. A single item is both first and last, so it gets mSpace on both sides.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.right = mSpace;
        }
    }

    public HeadNavSpaceItemDecoration(int space, int middleSpace) {
        mSpace = space;
        this.middleSpace = middleSpace;
    }

}
