package com.solvito.newer.tiku.inter;

/**
 * Single callback with no arguments and no result, used as a click notification.
 */
public interface OnFragmentClick {
    void onClick();
}
