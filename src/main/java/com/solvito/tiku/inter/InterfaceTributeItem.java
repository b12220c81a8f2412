/*
 * Single-method callback interface, invoked with no arguments, for clearing a tribute item.
 */
package com.solvito.tiku.inter;

public interface InterfaceTributeItem {
	void onClearUpTributeItem();
}
