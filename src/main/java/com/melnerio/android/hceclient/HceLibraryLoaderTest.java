/*
 * Loads the hce-engine-offline native library when this class first initializes, logging any
 * Exception the load raises.
 */
package com.melnerio.android.hceclient;

import android.util.Log;

class HceLibraryLoaderTest {

    // load CPSEngine
    static {
        try {
            System.loadLibrary("hce-engine-offline");
        } catch (Exception ex) {
            Log.d("CPLibraryLoader", "Failed to load cps-engine");
        }
    }
}
