/*
 * Callbacks fired when a wheel starts and stops scrolling.
 */
package com.solvito.tiku.alarm;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
