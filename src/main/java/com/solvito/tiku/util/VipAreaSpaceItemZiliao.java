package com.solvito.tiku.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing with equal column widths: edgeSpace at both outer edges and between columns, and
 * rowSpace below every row.
 */
public class VipAreaSpaceItemZiliao extends RecyclerView.ItemDecoration {
    int mSpace;
    int mRowSpace;

    public VipAreaSpaceItemZiliao(int space, int rowSpace) {
        mSpace = space;
        mRowSpace = rowSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = parent.getChildAdapterPosition(view) % spanCount;
        // Each column gives up the same total width; e.g. 3 columns, space 12: 12/4, 8/8, 4/12.
        outRect.left = mSpace - column * mSpace / spanCount;
        outRect.right = (column + 1) * mSpace / spanCount;
        outRect.bottom = mRowSpace;
    }
}
