/*
 * Serializable key/value option pair with a selection flag that starts false.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class DaKaOptionInfo implements Serializable {
	public String Key;
	public String Value;
	public boolean isSelect = false;
}
