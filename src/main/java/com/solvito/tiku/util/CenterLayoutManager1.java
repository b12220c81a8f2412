package com.solvito.tiku.util;

import android.content.Context;

/**
 * Centring layout manager used by the member screen's dot strip; it scrolls like
 * CenterLayoutManager.
 */
public class CenterLayoutManager1 extends CenterLayoutManager {

    public CenterLayoutManager1(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
