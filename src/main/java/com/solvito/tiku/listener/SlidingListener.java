/*
 * Single-method callback that receives a boolean through onSliding.
 */
package com.solvito.tiku.listener;

public interface SlidingListener {
    public void onSliding(boolean isSliding);
}
