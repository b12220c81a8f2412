/*
 * Row data comparing a capability's stars before and now, plus a flag that marks the last sliding
 * row.
 */
package com.solvito.tiku.info;

public class CapabilityReportCompareInfo {
	/**
	 * Nothing checks the order or range of the two star counts.
	 */
	private int BeforeStarCount;
	private int CurrentStarCount;
	private String CapabilityName;
	/* 是否为最后一行滑动的位置 */
	private boolean IsLastSliding;

	public boolean isIsLastSliding() {
		return IsLastSliding;
	}

	public void setIsLastSliding(boolean IsLastSliding) {
		this.IsLastSliding = IsLastSliding;
	}

	public int getBeforeStarCount() {
		return BeforeStarCount;
	}

	public void setBeforeStarCount(int beforeStarCount) {
		BeforeStarCount = beforeStarCount;
	}

	public int getCurrentStarCount() {
		return CurrentStarCount;
	}

	public void setCurrentStarCount(int currentStarCount) {
		CurrentStarCount = currentStarCount;
	}

	public String getCapabilityName() {
		return CapabilityName;
	}

	public void setCapabilityName(String capabilityName) {
		CapabilityName = capabilityName;
	}
}
