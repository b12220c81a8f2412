/*
 * Serializable holder of public fields for a circle: its id, name and pictures, price settings,
 * and the user's join, buy and check-in flags. It has no logic, so callers read and write the
 * fields directly.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class DaKaNewInfo implements Serializable {
	public boolean IsJoin;
	public int CircleID;
	public String CircleName;
	public String CirclePicture;
	public String CoverPicture;
	public int State;
	public int SubjectParentId;
	public int SubjectType;
	
	
	public double Price;
	public int PriceType;
	public boolean ShowPrice;
	public boolean IsBuy;
	public boolean HasWechatGroup;
	public String weChat;
	public int CheckInCircleType;
	public boolean IsCheckIn;
	public boolean IsRecommend;
	public int TotayCheckInCount;
	public int HeadMasterId;
	public int QualityType;
}
