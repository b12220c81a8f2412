/*
 * Pairs an Android Activity with a string key; neither field has a default.
 */
package com.solvito.tiku.info;

import android.app.Activity;

public class DialogActivityInfo {
    public Activity activity;
    public String key;
}
