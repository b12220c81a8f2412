package com.solvito.tiku.socketInfo;

/**
 * 送礼物
 */
public class GiftInfo extends CommentInfo {
	public int UserId;
	public String UserName;
	public String UserImg;
	public int GiftId;
	public String GiftName;
	public String GiftImg;
	public int GiftNum;
	public Double GiftPrice;
	public String TeacherId;
}
