package com.solvito.tiku.info;

import java.io.Serializable;

public class HighFrequencyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 频率热词名称
	 */
	public String FrequencyName;
	/**
	 * Type 0 means hot word and 1 means frequency; HighFrequencyType codes 1 to 6 are listed
	 * beside it.
	 */
	public int Type = 0; // 0热词1频率
	public int TotalNumber = 0;
	public int UserTotalCount = 0;
	public int HighFrequencyType = 0; // 1名词 2简述 3专题集训 4辨析 5论述 6材料
}
