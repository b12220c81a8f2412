package com.solvito.tiku.live.vod;

/**
 * Full-screen form of LiveMultPurchasesDialog, opened over the live player in landscape.
 */
public class LiveMultPurchasesDialogFull extends LiveMultPurchasesDialog {
}
