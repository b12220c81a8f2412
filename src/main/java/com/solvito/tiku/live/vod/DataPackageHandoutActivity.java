package com.solvito.tiku.live.vod;

/**
 * A PDF of a data package (DataPackageActivity), shown like a lecture handout.
 */
public class DataPackageHandoutActivity extends HandoutLookActivity {
}
