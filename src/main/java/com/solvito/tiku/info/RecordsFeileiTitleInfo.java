/*
 * Holds a title, an int key and a checked flag that starts false.
 */
package com.solvito.tiku.info;

public class RecordsFeileiTitleInfo {
	public String titleName;
	public boolean isChecked = false;
	public int key;
}
