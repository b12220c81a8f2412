/*
 * Adds middleSpace to the left and right of every RecyclerView item, with top and bottom left at
 * zero.
 */
package com.solvito.tiku.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GWTSpaceItemDecorationTeQuan extends RecyclerView.ItemDecoration {
    int mSpace;
    int middleSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item takes middleSpace on both sides, the first item included, so middleSpace 10
        // leaves 20 px between neighbours and 10 px at the outer edges.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = middleSpace;
        outRect.right = middleSpace;
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == 0) {
            outRect.left = middleSpace;
        }
    }

    public GWTSpaceItemDecorationTeQuan(int space, int middleSpace) {
        mSpace = space;
        this.middleSpace = middleSpace;
    }

}
