package com.melnerio.android.hceclient;

import android.util.Log;

/**
 * Each instance creates a BDHceLibraryLoader; the static block itself only writes log lines when
 * the class initializes.
 */
class HceLibraryLoader {

    private BDHceLibraryLoader bdll = new BDHceLibraryLoader();

    static {
        try {
            Log.d("CPLibraryLoader", " load cps-engine start");
            Log.d("CPLibraryLoader", "load cps-engine end");
        } catch (Exception ex) {
            Log.d("CPLibraryLoader", "Failed to load cps-engine");
        }
    }
}
