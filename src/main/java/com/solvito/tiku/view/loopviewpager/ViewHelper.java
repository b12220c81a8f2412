package com.solvito.tiku.view.loopviewpager;

import android.view.View;

/**
 * View property helpers used by the page transformers.
 */
public class ViewHelper {

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }
}
