package com.solvito.newer.tiku.util;

import android.content.Context;

/**
 * dp → px
 */
public class PixelsUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
