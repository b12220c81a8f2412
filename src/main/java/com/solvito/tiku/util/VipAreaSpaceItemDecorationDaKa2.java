package com.solvito.tiku.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical card list: space on the left and right of every card and between cards.
 */
public class VipAreaSpaceItemDecorationDaKa2 extends RecyclerView.ItemDecoration {
    int mSpace;

    public VipAreaSpaceItemDecorationDaKa2(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : mSpace / 2;
    }
}
