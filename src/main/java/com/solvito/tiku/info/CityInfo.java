/*
 * City entry for lists: name, numeric id and an animation flag.
 */
package com.solvito.tiku.info;

public class CityInfo {
	public String City;
	public int CityID;
	// 判断当前数据是否在匹配动画
	public boolean isAnimation;
}
