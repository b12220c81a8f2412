/*
 * Leaderboard row. number and elsemoney are strings, point is a float, and rank starts at 0.
 */
package com.solvito.tiku.info;

/**
 * 私域排行item
 */
public class ItemRank {

	public String number;
	public String username;
	public String elsemoney;
	public String picurl;
	public float point;
	public String dateformat;
	public int bonusnumber;
	public int rank = 0;
	public boolean isRanking;
	/** 用户ID */
	public int userid;

}
