/*
 * Sets horizontal gaps around RecyclerView items. Inner edges get mSpace minus 6.4dp, while the
 * first item's left edge and the last item's right edge get the full mSpace.
 */
package com.solvito.tiku.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VipAreaSpaceItemDecoration extends RecyclerView.ItemDecoration {

    int mSpace;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Example: with mSpace of 30px and 6.4dp converting to 16px, each inner side gets 14px.
        outRect.left = mSpace- Utils.dip2px(view.getContext(), 6.4f);
        outRect.right = mSpace- Utils.dip2px(view.getContext(), 6.4f);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = mSpace+Utils.dip2px(view.getContext(), 0f);
        }
        // The adapter must not be null here. In a one-item list the single item matches both
        // checks and gets mSpace on both sides.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() -1) {
            outRect.right = mSpace+Utils.dip2px(view.getContext(), 0f);
        }

    }

    public VipAreaSpaceItemDecoration(int space) {
        this.mSpace = space;
    }
}
