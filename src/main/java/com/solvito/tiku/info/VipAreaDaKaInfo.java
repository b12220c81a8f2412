/*
 * Serializable check-in circle entry: title, type, state, price and price type, and whether the
 * user joined, bought or checked in.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaDaKaInfo implements Serializable {
	public String CircleTitle;
	public int SubjectType;
	public boolean ShowPrice;
	public int Id;
	public int State;
	public int CheckInCircleType;
	public boolean IsJoin;
	public boolean IsBuy;
	public double Price;
	public String PicUrl;
	public int PriceType;// 1 免费 2 早起打卡 3后期打卡
	public boolean  IsCheckin;
}
