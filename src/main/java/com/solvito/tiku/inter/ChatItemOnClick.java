/*
 * Callback contract with one no-argument method, fired when an item is clicked.
 */
package com.solvito.tiku.inter;

public interface ChatItemOnClick {
	
	void onItemClick();

}
