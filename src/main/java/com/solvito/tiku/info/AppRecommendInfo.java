/*
 * Describes a recommended app for display; group and subgroup names default to empty strings and
 * every other field starts null.
 */
package com.solvito.tiku.info;

public class AppRecommendInfo {
	public String appId;
	public String appName;
	public String version;
	public String packageName;
	public String appIconURL;
	public String appSize;
	public String introduce;
	public String downloadURL;
	
	// 分组/子分组
	public String GroupName = "";
	public String GroupSubName = "";
}
