/*
 * Serializable material entry with size, id, name, view count and text.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaZiLiaoInfo implements Serializable{
	public double InfoSize;
	public int VipInfoId;
	public String InfoName;
	public int ViewCount;
	public String Info;
}
