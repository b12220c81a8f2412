package com.solvito.tiku.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal gallery spacing: every item gets pageMargin on each side, and the first and last
 * items get edgeSpace on their outer side so the ends can scroll to the centre.
 */
public class GalleryItemDecoration extends RecyclerView.ItemDecoration {
    int mPageMargin;
    int mEdgeSpace;

    public GalleryItemDecoration(int pageMargin, int edgeSpace) {
        mPageMargin = pageMargin;
        mEdgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? mEdgeSpace : mPageMargin;
        outRect.right = position == state.getItemCount() - 1 ? mEdgeSpace : mPageMargin;
    }
}
