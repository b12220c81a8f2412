/*
 * Serializable navigation tab: id, name and a selection flag in private fields behind plain
 * accessors. bSelect starts false, and its accessors are named isbSelect and setbSelect.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class NavigationInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int navID;
	private String navName;
	private boolean bSelect;

	public boolean isbSelect() {
		return bSelect;
	}

	public void setbSelect(boolean bSelect) {
		this.bSelect = bSelect;
	}

	public int getNavID() {
		return navID;
	}

	public void setNavID(int navID) {
		this.navID = navID;
	}

	public String getNavName() {
		return navName;
	}

	public void setNavName(String navName) {
		this.navName = navName;
	}

}
