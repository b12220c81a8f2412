package com.melnerio.android.hceclient;

/**
 * Loads the native payment engine once per process.
 */
class BDHceLibraryLoader {

    static {
        HceEngine.load();
    }
}
