/*
 * Card record with type, price, active state, expiry values and the ids of its owner and subject.
 */
package com.solvito.tiku.info;

public class KaBaoInfo {
	public int Id;
	public String CardShowName;
	public String CreateTime;
	public int CardType;
	public int Days;
	public double CardPrice;
	public boolean IsActive;
	public String ActiveTime;
	public int ExpiresAt;
	public int ExpireActive;
	public String CardExpireStr;
	public String VipCardId;
	public int SubjectLevelId;
	public int SubjectParentId;
	public int UserId;
	public int CardSendType;  // 赠送类型 0-无赠送 1-冲刺卡 2-学习卡
	public KaBaoInfo(){}
	/**
	 * Sets six display fields and leaves the rest at their defaults. CreateTime comes before
	 * CardShowName, and both are Strings, so swapping them still compiles.
	 */
	public KaBaoInfo(String CreateTime,String CardShowName,boolean IsActive,String CardExpireStr,int CardType, int ExpiresAt){
		this.CreateTime = CreateTime;
		this.CardShowName = CardShowName;
		this.IsActive = IsActive;
		this.CardExpireStr = CardExpireStr;
		this.CardType = CardType;
		this.ExpiresAt = ExpiresAt; 
	}
}
