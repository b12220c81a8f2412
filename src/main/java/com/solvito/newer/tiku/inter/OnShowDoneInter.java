package com.solvito.newer.tiku.inter;

/**
 * Callback that passes the implementer a show flag together with an int tag.
 */
public interface OnShowDoneInter {
     void onShowDone(boolean show,int tag);
}
