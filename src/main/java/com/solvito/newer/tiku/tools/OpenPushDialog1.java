package com.solvito.newer.tiku.tools;

import android.content.Context;

/**
 * Notification-settings prompt shown after a payment; it is OpenPushDialog2, the flag choosing
 * which close control shows.
 */
public class OpenPushDialog1 extends OpenPushDialog2 {

    public OpenPushDialog1(Context context, int flag) {
        super(context, flag);
    }
}
