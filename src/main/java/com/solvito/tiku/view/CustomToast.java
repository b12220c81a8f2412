package com.solvito.tiku.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toast shown in the middle of the screen.
 */
public class CustomToast {

    public static void show(Context context, CharSequence text) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
