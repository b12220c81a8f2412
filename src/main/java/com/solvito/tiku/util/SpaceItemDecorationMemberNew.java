package com.solvito.tiku.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing: rowSpace below every item and half of columnSpace on each side, so neighbouring
 * columns are columnSpace apart.
 */
public class SpaceItemDecorationMemberNew extends RecyclerView.ItemDecoration {
    int mRowSpace;
    int mColumnSpace;

    public SpaceItemDecorationMemberNew(int rowSpace, int columnSpace) {
        mRowSpace = rowSpace;
        mColumnSpace = columnSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mRowSpace;
        outRect.left = mColumnSpace / 2;
        outRect.right = mColumnSpace / 2;
    }
}
