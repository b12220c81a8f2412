/*
 * Converts density-independent pixels to whole pixels using the display density of the given
 * context.
 */
package com.example.xxp.utils;

import android.content.Context;

public class Utils {

    /**
     * dp转成px
     */
    public static int dip2px(Context context, float dpValue) {
        int px = 0;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
            // gives 5.
            px = (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
            // If the density cannot be read, the dp value is returned unscaled.
            px = (int) dpValue;
        }
        return px;
    }
}
