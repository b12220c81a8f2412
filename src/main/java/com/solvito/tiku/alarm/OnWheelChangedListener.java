/*
 * Callback receiving a wheel along with its previous and new values.
 */
package com.solvito.tiku.alarm;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
