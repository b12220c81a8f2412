/*
 * Serializable item with a name and current-of-total progress counts.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaGaopinInfo implements Serializable {
	public String Name;
	public int Current;
	public int Total;
}
