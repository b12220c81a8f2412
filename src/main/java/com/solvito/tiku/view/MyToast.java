package com.solvito.tiku.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Short message toast; one toast at a time, a new message replaces the one showing.
 */
public class MyToast {
    private static Toast mToast;

    /**
     * duration is Toast.LENGTH_SHORT/LENGTH_LONG; any other value shows it short.
     */
    public static void show(Context context, CharSequence text, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context.getApplicationContext(), text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getText(resId), duration);
    }
}
