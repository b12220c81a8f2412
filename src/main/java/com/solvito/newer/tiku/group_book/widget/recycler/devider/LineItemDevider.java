package com.solvito.newer.tiku.group_book.widget.recycler.devider;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemDecoration subclass that overrides nothing, so it keeps the default behaviour: no offsets
 * and no drawing.
 */
public class LineItemDevider extends RecyclerView.ItemDecoration {
}
